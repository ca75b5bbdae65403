// Stand-in for the Play Billing library: the purchase flow parameters; c lists the products.
package b2;

import com.google.android.gms.internal.play_billing.s_2;

import java.util.List;

public final class g_2 {
    public boolean a;
    public a0.m_2 b;
    public s_2 c;
    public List d;

    public g_2(int kind) {
    }
}
