/*
 * Shows an interstitial ad on SHOW_INTERSTITIAL_AD. Constants.isAdsDisabled is checked at each
 * call, so after the ads-removed preference has set it, further requests do nothing.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowInterstitialAdListener implements Listener {

    AndroidLauncher base;

    public ShowInterstitialAdListener(AndroidLauncher base){
        this.base=base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_INTERSTITIAL_AD;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled) {
            base.getAdmobAds().showInterstitial();
        }
    }
}
