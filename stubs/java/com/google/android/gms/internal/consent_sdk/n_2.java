// Stand-in for the consent SDK: shows a loaded form over the activity, reporting to the listener.
// Its other form is the form client's provider, taken by the form provider and unused here.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public final class n_2 {
    private Activity activity;
    private w5.a_2 listener;

    public n_2(Activity activity, w5.a_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public n_2(a7 formView, f4.n_2 client) {
    }

    public void a(k_2 form) {
        form.a(activity, listener);
    }
}
