/*
 * Hooks the ANALYTICS_TRACK event to the launcher's analytics. When fired, call asks base for its
 * analytics object and invokes track on it.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class AnalyticsListener implements Listener {

    AndroidLauncher base;

    public AnalyticsListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.ANALYTICS_TRACK;
    }

    @Override
    public void call() {
        base.getAnalytics().track();
    }
}
