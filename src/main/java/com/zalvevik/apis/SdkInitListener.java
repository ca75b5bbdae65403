/*
 * Passes the callback's status argument straight to AdmobAds.dispatchSdkInitialized.
 */
package com.zalvevik.apis;

public final class SdkInitListener implements d4.b_2 {
    @Override
    public void a(d4.a_2 status) {
        AdmobAds.dispatchSdkInitialized(status);
    }
}
