// Stand-in for the Facebook login SDK's login logger: writes login events to the log.
package f3;

import android.os.Bundle;
import android.util.Log;

public final class v_2 {
    /** Version of the app that would sign the user in; none is installed here. */
    public String c;

    public void a(Bundle bundle, String event) {
        Log.i("LoginLogger", event + " " + bundle);
    }
}
