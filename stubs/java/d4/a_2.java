// Stand-in for the ads SDK: the start status.
package d4;

public final class a_2 {
    public final boolean a;

    public a_2(boolean started) {
        a = started;
    }
}
