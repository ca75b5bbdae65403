// Stand-in for the Facebook login SDK's access token: the token, its user id and its expiry.
package e2;

import java.util.Date;

public final class a_2 {
    public final Date a;
    public final String e;
    public final String f;

    public a_2(String token, String userId, Date expires) {
        e = token;
        f = userId;
        a = expires;
    }
}
