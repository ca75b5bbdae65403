// Stand-in for small helpers of the Facebook login SDK: request codes and joining strings.
package j2;

public final class a_2 {
    /** The activity request code of an SDK request kind (1: login). */
    public static int c(int kind) {
        return 64000 + kind;
    }

    public static String j(String a, String b, String c) {
        return a + b + c;
    }
}
