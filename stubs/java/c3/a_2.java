// Stand-in for the Facebook login SDK's crash guard: an object that threw once is skipped after.
package c3;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    private static final Set<Object> crashed = new HashSet<>();

    public static boolean b(Object object) {
        return crashed.contains(object);
    }

    public static void a(Object object, Throwable error) {
        crashed.add(object);
        Log.e("CrashGuard", object + " is skipped from now on", error);
    }
}
