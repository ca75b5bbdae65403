// Stand-in for the Facebook login SDK's current access token look-ups.
package r2;

import e2.a_2;
import e2.g_2;

import java.util.Date;

public final class e_2 {
    public static a_2 c() {
        return g_2.f.p().b();
    }

    /** Whether there is a current, unexpired token. */
    public static boolean f() {
        a_2 token = c();
        return token != null && !new Date().after(token.a);
    }
}
