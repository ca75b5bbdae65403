// Stand-in for the consent SDK's consent update. There is no consent service here to ask, so it
// stores that neither consent nor privacy options are required (ads may be requested) and runs
// the success callback on the main thread.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public final class d7_2 implements Runnable {
    private final c_2 component;
    private final w5.c_2 onUpdated;

    public d7_2(c_2 component, Activity activity, i4.j_2 params, w5.c_2 onUpdated,
            w5.b_2 onFailed, int kind) {
        this.component = component;
        this.onUpdated = onUpdated;
    }

    @Override
    public void run() {
        x2_2 info = (x2_2) component.h.c();
        info.consentStatus = 1;
        info.privacyStatus = 2;
        d0_2.a.post(onUpdated::b);
    }
}
