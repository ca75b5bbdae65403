/*
 * Shows the launcher's banner ad on SHOW_BANNER_AD. The flag is read at each call, so once
 * MainGame.create sets isAdsDisabled from the saved preference, every later request is skipped.
 */
package com.zalvevik.listeners;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.gulelcraft.AndroidLauncher;
import com.spells.spellgame.managers.Listener;
import com.spells.spellgame.managers.ListenerManager;

public class ShowBannerAdListener implements Listener {

    AndroidLauncher base;

    public ShowBannerAdListener(AndroidLauncher base) {
        this.base = base;
    }

    @Override
    public ListenerManager.ListenerType type() {
        return ListenerManager.ListenerType.SHOW_BANNER_AD;
    }

    @Override
    public void call() {
        if(!Constants.isAdsDisabled) {
            base.getAdmobAds().showBanner();
        }
    }
}
