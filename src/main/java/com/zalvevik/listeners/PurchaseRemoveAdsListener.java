/*
 * Starts the remove-ads purchase through the launcher's billing when PURCHASE_REMOVE_ADS fires. No
 * ads-disabled check is made here before the purchase starts.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class PurchaseRemoveAdsListener implements Listener {

    AndroidLauncher base;

    public PurchaseRemoveAdsListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.PURCHASE_REMOVE_ADS;
    }

    @Override
    public void call() {
        base.getBilling().purchaseRemoveAds();
    }
}
