// Stand-in for the Play Billing library: the timeout of the purchases query: it reports a timed-out
// answer with no purchases.
package com.google.android.gms.internal.ads;

import b2.d_2;
import b2.i_2;
import b2.q_2;

import com.google.android.gms.internal.play_billing.w_2;

public final class n91 implements Runnable {
    private final q_2 listener;

    public n91(int kind, d_2 client, q_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onPurchases(new i_2(-3, "Timed out querying purchases."), w_2.f);
    }
}
