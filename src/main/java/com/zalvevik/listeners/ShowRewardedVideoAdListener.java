/*
 * Listener bound to the SHOW_VIDEO_AD type. That is a different enum value from SHOW_VIDEO_ADMOB,
 * which ShowVideoAdListener handles.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowRewardedVideoAdListener implements Listener{

    AndroidLauncher base;

    public ShowRewardedVideoAdListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_VIDEO_AD;
    }

    @Override
    public void call() {
    }
}
