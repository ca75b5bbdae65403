// Stand-in for the ads SDK: an ad load error.
package y3;

public final class m_2 extends a_2 {
    public m_2(String message) {
        super(message);
    }
}
