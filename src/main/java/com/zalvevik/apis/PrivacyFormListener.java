/*
 * Passes the callback's error argument to AdmobAds.dispatchPrivacyFormResult and holds no state.
 */
package com.zalvevik.apis;

public final class PrivacyFormListener implements w5.a_2 {
    @Override
    public void a(w5.e_2 formError) {
        AdmobAds.dispatchPrivacyFormResult(formError);
    }
}
