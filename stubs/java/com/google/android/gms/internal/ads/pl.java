// Stand-in for the ads SDK: the flags that depend on the app; the start on a background thread
// is off.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class pl {
    public static final ll Bc = new ll(false);

    /** Loads the app's flags: here they keep their values. */
    public static void a(Context context) {
    }
}
