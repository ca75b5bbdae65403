// Stand-in for the ads SDK: the callback the settings manager gets at the start.
package com.google.android.gms.internal.ads;

public final class sf0 {
    public sf0(int kind, Object target) {
    }
}
