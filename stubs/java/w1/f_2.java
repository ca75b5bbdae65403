// Stand-in for the Play Billing library: the product-details query parameters.
package w1;

import com.google.android.gms.internal.play_billing.s_2;

public final class f_2 {
    public s_2 a;
}
