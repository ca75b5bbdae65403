// Stand-in for the Facebook login SDK's current authentication token (this stand-in's login
// makes none).
package s2;

public final class e_2 {
    private static Object current;

    public static void o(Object token) {
        current = token;
    }
}
