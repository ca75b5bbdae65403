// Stand-in for the Play Billing library: the builder of one product of a purchase flow (b the product,
// c its offer token).
package com.google.android.gms.internal.ads;

import b2.k_2;

public final class ia0 {
    public k_2 b;
    public String c;

    public ia0(int kind, boolean flag) {
    }
}
