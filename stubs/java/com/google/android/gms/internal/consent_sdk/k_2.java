// Stand-in for the consent SDK's consent form. There is no form to show here: it loads at once
// and is dismissed without a choice, leaving the consent status as it was.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

public final class k_2 {
    /** Set when the form is loaded for the consent flow. */
    public boolean n;

    public void b(n_2 onLoaded, x5_2 onFailed) {
        onLoaded.a(this);
    }

    public void a(Activity activity, w5.a_2 onDismissed) {
        onDismissed.a(null);
    }
}
