/*
 * Hooks the BILLING_SETUP event to the launcher's billing. MainGame.create fires it once at
 * startup, and call then runs the billing object's onCreate.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class BillingSetupListener implements Listener {

    AndroidLauncher base;

    public BillingSetupListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.BILLING_SETUP;
    }

    @Override
    public void call() {
        base.getBilling().onCreate();
    }
}
