// Stand-in for the Play Billing library: one product of a purchase flow.
package b2;

import com.google.android.gms.internal.ads.ia0;

public final class f_2 {
    public final k_2 a;

    public f_2(ia0 builder) {
        a = builder.b;
    }
}
