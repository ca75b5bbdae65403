/*
 * Forwards two callback interfaces to static AdmobAds dispatch methods: a() hands on a consent
 * error, and b() starts the consent request for the held instance.
 */
package com.zalvevik.apis;

public final class AdmobCallbackAdapter implements w5.c_2, w5.b_2 {
    public final AdmobAds ads;

    public AdmobCallbackAdapter(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public void a(w5.e_2 requestConsentError) {
        AdmobAds.dispatchConsentUpdateFailure(ads, requestConsentError);
    }

    @Override
    public void b() {
        AdmobAds.dispatchRequestConsent(ads);
    }
}
