// Stand-in for the ads SDK: a feature flag with its value.
package com.google.android.gms.internal.ads;

public final class ll {
    private final Object value;

    public ll(Object value) {
        this.value = value;
    }

    public Object v() {
        return value;
    }
}
