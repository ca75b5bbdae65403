// Stand-in for the ads SDK: an ad request.
package y3;

public final class g_2 {
    public g_2(f_2 builder) {
    }
}
