// Stand-in for the Play Billing library: the client builder.
package b2;

import android.content.Context;

public final class b_2 {
    public a0.m_2 a;
    public n_2 c;
    public boolean d;

    public b_2(Context context) {
    }

    /** Whether the client variant f0_2 is wanted. */
    public boolean a() {
        return d;
    }
}
