// Stand-in for the Facebook login SDK's callback manager: result handlers by request code, for
// this manager and app-wide.
package x2;

import e2.m_2;

import java.util.HashMap;
import java.util.Map;

public final class h implements m_2 {
    public static final g_2 b = new g_2();
    public static final HashMap<Integer, f_2> c = new HashMap<>();

    public final Map<Integer, f_2> a = new HashMap<>();
}
