// Stand-in for the consent SDK's form loader: the available form's settings and the loaded form.
package com.google.android.gms.internal.consent_sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class o_2 {
    public final a7 a;
    public final Executor b;
    public final AtomicReference<p> c = new AtomicReference<>();
    public final AtomicReference<k_2> d = new AtomicReference<>();

    public o_2(c_2 graph) {
        a = a7.a(() -> new b_2(graph));
        b = graph.c;
    }
}
