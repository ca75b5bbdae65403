// Stand-in for the consent SDK: the listener of a retried update, clearing the retry flag.
package com.google.android.gms.internal.consent_sdk;

public final class a2 implements w5.c_2, w5.b_2 {
    private final x2_2 info;

    public a2(x2_2 info) {
        this.info = info;
    }

    @Override
    public void b() {
        info.c(false);
    }

    @Override
    public void a(w5.e_2 requestError) {
        info.c(false);
    }
}
