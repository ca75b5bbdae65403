// Stand-in for the consent SDK: the form builder, holding the graph.
package com.google.android.gms.internal.consent_sdk;

public final class b_2 {
    public final c_2 a;

    public b_2(c_2 graph) {
        a = graph;
    }
}
