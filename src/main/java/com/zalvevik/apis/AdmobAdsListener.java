package com.zalvevik.apis;

public final class AdmobAdsListener implements w5.a_2 {
    public final AdmobAds ads;
    public AdmobAdsListener(AdmobAds ads) {
        this.ads = ads;
    }

    @Override
    public void a(w5.e_2 formError) {
        AdmobAds.handleConsentForm(ads, formError);
    }
}
