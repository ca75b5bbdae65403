// Stand-in for the Facebook login SDK's start-up check.
package x2;

public final class i_2 {
    public static void l() {
        if (e2.z_2.a() == null) {
            throw new e2.s_2("The login SDK has no app context yet.");
        }
    }
}
