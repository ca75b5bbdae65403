// Stand-in for the ads SDK: the ad request builder.
package y3;

public final class f_2 {
    public f_2(int kind) {
    }
}
