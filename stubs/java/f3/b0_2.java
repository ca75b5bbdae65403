// Stand-in for the Facebook login SDK's login result: the new access token.
package f3;

import e2.a_2;

public final class b0_2 {
    public final a_2 a;

    public b0_2(a_2 token) {
        a = token;
    }
}
