// Stand-in for the ads SDK's core: the one instance holding the request configuration, the
// start state and the listeners waiting for the start.
package f4;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class i2_2 {
    private static final i2_2 INSTANCE = new i2_2();

    /** Locks: d guards the start state and listeners, h the settings. */
    public final Object d = new Object();
    public final Object h = new Object();
    public final List<d4.b_2> e = new ArrayList<>();
    /** Starting, started. */
    public boolean f;
    public boolean g;
    public f1_2 i;
    public y3.p j;
    /** The preloaders of the interstitial, rewarded and app-open formats. */
    public g2_2 a;
    public g2_2 b;
    public g2_2 c;

    public static i2_2 d() {
        return INSTANCE;
    }

    /** Connects the settings manager. */
    public void b(Context context) {
        if (i == null) i = new f1_2();
    }

    /** Finishes the start and hands the status to the waiting listeners. */
    public void c() {
        List<d4.b_2> waiting;
        synchronized (d) {
            f = false;
            g = true;
            waiting = new ArrayList<>(e);
            e.clear();
        }
        for (d4.b_2 listener : waiting) listener.a(e());
    }

    public d4.a_2 e() {
        return new d4.a_2(g);
    }
}
