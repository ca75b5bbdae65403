// Stand-in for the ads SDK: the wrapper of a full-screen content callback.
package f4;

public final class s_2 {
    public final y3.l_2 a;

    public s_2(y3.l_2 callback) {
        a = callback;
    }
}
