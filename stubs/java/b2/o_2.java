// Stand-in for the Play Billing library: one product of the product-details query.
package b2;

public final class o_2 {
}
