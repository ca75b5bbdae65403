// Stand-in for the Play Billing library: the one-time offer of a product; a is its offer token.
package b2;

public final class j_2 {
    public final String a;

    public j_2(String offerToken) {
        a = offerToken;
    }
}
