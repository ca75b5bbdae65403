// Stand-in for the Play Billing library: the product-details listener.
package b2;

public interface l_2 {
    void onProductDetails(i_2 billingResult, p productDetails);
}
