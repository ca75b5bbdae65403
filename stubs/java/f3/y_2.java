// Stand-in for the Facebook login SDK's login helpers: permission kinds, the login logger and
// its event bundles.
package f3;

import android.content.Context;
import android.os.Bundle;

public final class y_2 {
    public static final y_2 a = new y_2();

    private final v_2 logger = new v_2();

    public static boolean d(String permission) {
        return permission.startsWith("publish") || permission.startsWith("manage");
    }

    public static Bundle b(String authId) {
        Bundle bundle = new Bundle();
        bundle.putString("auth_id", authId);
        return bundle;
    }

    /** The app's login logger. */
    public v_2 c(Context context) {
        return logger;
    }
}
