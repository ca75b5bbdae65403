// Stand-in for the consent SDK's object graph: one per app, holding the app context, the
// background executor, the consent information, the form loader and the request tracker.
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import java.util.concurrent.Executors;

public final class c_2 {
    private static c_2 instance;

    public final x5_2 b;
    public final a7 c = a7.a(Executors::newCachedThreadPool);
    public final a7 e = a7.a(() -> new o_2(this));
    public final a7 g = a7.a(y_2::new);
    public final a7 h = a7.a(() -> new x2_2(this));
    /** Taken by the form pieces, which use none of them here. */
    public a7 d;
    public a7 f;
    public f_2 i;

    private c_2(Context context) {
        b = new x5_2(0, context);
    }

    public static synchronized c_2 r(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.b.c() != app) instance = new c_2(app);
        return instance;
    }
}
