// Stand-in for the consent SDK: the consent request parameters.
package i4;

public final class j_2 {
    public j_2(int kind) {
    }
}
