// Stand-in for the Facebook login SDK's login manager: turns the login activity's result into
// the current access token.
package f3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.FacebookActivity;

import e2.a_2;
import e2.g_2;
import e2.p;
import e2.s_2;

import java.util.Date;
import java.util.Map;

public final class z_2 {
    public static final String d = "LoginManager";

    public final SharedPreferences a = e2.z_2.a().getSharedPreferences("login_manager", Context.MODE_PRIVATE);

    /** A login manager over the running app's preferences. */
    public static z_2 a() {
        return new z_2();
    }

    /** Logs how a login attempt ended. */
    public static void b(Context context, int result, Map<String, String> extras, Exception error, boolean logged, q_2 request) {
        Log.w(d, "Login " + request.q + " ended with result " + result, error);
    }

    /** Cancel and failure go to the callback; a token is made current, then handed to it. */
    void e(int resultCode, Intent data, p<b0_2> callback) {
        String token = data == null ? null : data.getStringExtra(FacebookActivity.TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            if (callback != null) callback.onError(new s_2("Login ended with result " + resultCode + " and no token"));
        } else {
            a_2 accessToken = new a_2(token, data.getStringExtra(FacebookActivity.USER_ID),
                    new Date(data.getLongExtra(FacebookActivity.EXPIRES, 0)));
            g_2.f.p().c(accessToken, true);
            if (callback != null) callback.onSuccess(new b0_2(accessToken));
        }
    }
}
