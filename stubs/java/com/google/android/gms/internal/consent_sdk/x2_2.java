// Stand-in for the consent SDK's consent information: the statuses its update stores and the
// flags the app keeps on it. Consent: 0 unknown, 1 not required, 2 required, 3 obtained; privacy
// options: 0 unknown, 2 not required, 3 required.
package com.google.android.gms.internal.consent_sdk;

public final class x2_2 implements w5.d_2 {
    public final c_2 b;
    public final o_2 c;
    /** Locks: d guards the update flag g, e the retry flag h. */
    public final Object d = new Object();
    public final Object e = new Object();
    public final y_2 f;
    public boolean g;
    public boolean h;
    public i4.j_2 i;
    volatile int consentStatus;
    volatile int privacyStatus;

    x2_2(c_2 component) {
        b = component;
        c = (o_2) component.e.c();
        f = (y_2) component.g.c();
    }

    /** Whether ads may be requested. */
    public boolean a() {
        return consentStatus == 1 || consentStatus == 3;
    }

    public int b() {
        return privacyStatus;
    }

    public void c(boolean retrying) {
        synchronized (e) {
            h = retrying;
        }
    }

    public boolean d() {
        synchronized (d) {
            return g;
        }
    }

    public boolean e() {
        synchronized (e) {
            return h;
        }
    }
}
