// Stand-in for the Play Billing library: the acknowledge parameters; a is the purchase token.
package b2;

public final class a_2 {
    public String a;
}
