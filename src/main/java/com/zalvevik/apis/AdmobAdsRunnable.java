package com.zalvevik.apis;

public final class AdmobAdsRunnable implements Runnable {
    public final int index;
    public final AdmobAds ads;

    public AdmobAdsRunnable(final AdmobAds ads, int index) {
        this.index = index;
        this.ads = ads;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                AdmobAds.logStartSdk(ads);
                return;
            case 1:
                AdmobAds.requestNonPersonalizedAds(ads);
                return;
            case 2:
                AdmobAds.showPrivacyOptionsForm(ads);
                return;
            case 3:
                AdmobAds.loadInterstitial(ads);
                return;
            case 4:
                AdmobAds.showInterstitial(ads);
                return;
            case 5:
                AdmobAds.hideBannerNow(ads);
                return;
            default:
                AdmobAds.showBanner(ads);
        }
    }
}
