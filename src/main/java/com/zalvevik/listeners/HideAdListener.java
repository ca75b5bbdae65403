/*
 * Hides the launcher's banner ad on HIDE_BANNER_AD. Unlike the show-ad listeners, it does not
 * check Constants.isAdsDisabled, so hiding always reaches the ad object.
 */
package com.zalvevik.listeners;

import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class HideAdListener implements Listener{

    AndroidLauncher base;

    public HideAdListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.HIDE_BANNER_AD;
    }

    @Override
    public void call() {
        base.getAdmobAds().hideBanner();
    }
}
