// Stand-in for the Play Billing library: the builder of the product-details query; b holds the product list.
package l1;

public final class j_2 {
    public Object b;

    public j_2(int kind, boolean flag) {
    }
}
