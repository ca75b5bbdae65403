/*
 * Shows a video ad on SHOW_VIDEO_ADMOB, not SHOW_VIDEO_AD. It checks Constants.isAdsDisabled on
 * each call, like the banner and interstitial listeners.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowVideoAdListener implements Listener{

    AndroidLauncher base;

    public ShowVideoAdListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_VIDEO_ADMOB;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled) {
            base.getAdmobAds().showVideoAd();
        }
    }
}
