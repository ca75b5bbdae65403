// Stand-in for the Facebook login SDK's settings: the app's context and id, and two optional
// setting strings.
package e2;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

public final class z_2 {
    public static String f;
    public static String g;

    /** The running app's context, which the SDK's own start-up would have handed over. */
    public static Context a() {
        return ActivityThread.currentApplication();
    }

    /** The app id named by the manifest's com.facebook.sdk.ApplicationId meta-data. */
    public static String b() {
        Context context = a();
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.facebook.sdk.ApplicationId");
        } catch (PackageManager.NameNotFoundException e) {
            throw new s_2(e.toString());
        }
    }
}
