// Stand-in for the Play Billing library: the product-details answer; a lists the products (k_2).
package b2;

import java.util.List;

public final class p {
    public final List a;

    public p(List products) {
        a = products;
    }
}
