/*
 * Shares the game's store text through Platform on the SHARE event. It calls Platform.get()
 * directly rather than base, and runs on whichever thread fires it.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.zalvevik.platform.Platform;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShareListener implements Listener {

    private final AndroidLauncher base;

    public ShareListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHARE;
    }

    @Override
    public void call() {
        // The first argument is the message with the store link inside it; the second is that link
        // on its own.
        Platform.get().share("Knock everything down with a slingshot and build your own levels in Gulel Craft! https://play.google.com/store/apps/details?id=com.zalvevik.gulelcraft",
                "https://play.google.com/store/apps/details?id=com.zalvevik.gulelcraft");
    }
}
