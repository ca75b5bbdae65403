// Stand-in for the Play Billing library: the client variant the builder picks when its flag d is set; it works as d_2.
package b2;

import android.content.Context;

public final class f0_2 extends d_2 {
    public f0_2(a0.m_2 pending, Context context, n_2 listener, b_2 builder) {
        super(pending, context, listener, builder);
    }

    public f0_2(a0.m_2 pending, Context context, b_2 builder) {
        super(pending, context, builder);
    }
}
