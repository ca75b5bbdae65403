// Stand-in for the Play Billing library: its empty immutable list (f).
package com.google.android.gms.internal.play_billing;

public final class w_2 extends s_2 {
    public static final w_2 f = new w_2();

    private w_2() {
        super(new Object[0]);
    }
}
