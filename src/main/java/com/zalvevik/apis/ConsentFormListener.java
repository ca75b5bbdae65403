/*
 * Passes the callback's error argument, along with the AdmobAds instance it was built with, to
 * AdmobAds.dispatchConsentFormResult.
 */
package com.zalvevik.apis;

public final class ConsentFormListener implements w5.a_2 {
    public final AdmobAds ads;
    public ConsentFormListener(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public void a(w5.e_2 formError) {
        AdmobAds.dispatchConsentFormResult(ads, formError);
    }
}
