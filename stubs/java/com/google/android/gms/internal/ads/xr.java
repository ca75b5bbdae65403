// Stand-in for the ads SDK: the creator of mediation adapters; there are none here.
package com.google.android.gms.internal.ads;

public final class xr {
}
