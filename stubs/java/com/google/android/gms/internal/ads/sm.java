// Stand-in for the ads SDK: the start flags, both off, so the start runs on the calling thread.
package com.google.android.gms.internal.ads;

public final class sm {
    public static final ll a = new ll(false);
    public static final ll b = new ll(false);
}
