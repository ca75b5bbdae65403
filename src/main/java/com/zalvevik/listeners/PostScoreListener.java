/*
 * Listener that reports GAMECENTER_POST_SCORE as its type and keeps the AndroidLauncher it is
 * built with in base.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class PostScoreListener implements Listener {

    AndroidLauncher base;

    public PostScoreListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.GAMECENTER_POST_SCORE;
    }

    @Override
    public void call() {
    }
}
