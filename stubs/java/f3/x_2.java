// Stand-in for the Facebook login SDK's app-wide login result handler: keeps the token, tells no
// callback.
package f3;

public final class x_2 extends w_2 {
    public x_2(z_2 manager) {
        super(manager, null);
    }
}
