// Stand-in for the Play Billing library: the billing client.
package b2;

import android.app.Activity;

public abstract class c_2 {
    /** Acknowledges a purchase. */
    public abstract void a(a_2 params, h_2 listener);

    /** Ends the connection. */
    public abstract void b();

    /** Launches the purchase flow. */
    public abstract i_2 c(Activity activity, g_2 params);

    /** Queries product details. */
    public abstract void d(w1.f_2 params, l_2 listener);

    /** Starts the connection. */
    public abstract void e(e_2 listener);
}
