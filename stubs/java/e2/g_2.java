// Stand-in for the Facebook login SDK's access token manager: the current token lives in the
// app's preferences.
package e2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class g_2 {
    public static final Holder f = new Holder();

    private final SharedPreferences prefs = z_2.a().getSharedPreferences("login_access_token", Context.MODE_PRIVATE);

    /** The current token, or null. */
    public a_2 b() {
        String token = prefs.getString("token", null);
        return token == null ? null : new a_2(token, prefs.getString("user_id", ""), new Date(prefs.getLong("expires", 0)));
    }

    /** Makes the token (null: none) current; it is always stored, so the flag is not needed. */
    public void c(a_2 token, boolean save) {
        if (token == null) {
            prefs.edit().clear().apply();
        } else {
            prefs.edit().putString("token", token.e).putString("user_id", token.f).putLong("expires", token.a.getTime()).apply();
        }
    }

    public static final class Holder {
        /** The manager over the running app's preferences. */
        public g_2 p() {
            return new g_2();
        }
    }
}
