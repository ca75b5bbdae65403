// Stand-in for the ads SDK: the store that reads feature flags.
package com.google.android.gms.internal.ads;

public final class ol {
    public Object a(ll flag) {
        return flag.v();
    }
}
