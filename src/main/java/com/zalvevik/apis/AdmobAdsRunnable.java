/*
 * Wraps one AdmobAds operation as a Runnable chosen by an integer action code, so a caller can
 * post it to another thread and have run() call the matching static dispatch method with the held
 * instance.
 */
package com.zalvevik.apis;

public final class AdmobAdsRunnable implements Runnable {
    public final int action;
    public final AdmobAds ads;

    public AdmobAdsRunnable(final AdmobAds ads, int action) {
        this.action = action;
        this.ads = ads;
    }

    @Override
    public final void run() {
        // Codes 0 to 5 each map to one dispatch; any other value, for example 6 or -1, falls
        // through to showing the banner.
        switch (action) {
            case 0:
                AdmobAds.dispatchStartSdk(ads);
                return;
            case 1:
                AdmobAds.dispatchPostSdkStart(ads);
                return;
            case 2:
                AdmobAds.dispatchShowPrivacyOptionsForm(ads);
                return;
            case 3:
                AdmobAds.dispatchLoadInterstitial(ads);
                return;
            case 4:
                AdmobAds.dispatchShowInterstitial(ads);
                return;
            case 5:
                AdmobAds.dispatchHideBanner(ads);
                return;
            default:
                AdmobAds.dispatchShowBanner(ads);
        }
    }
}
