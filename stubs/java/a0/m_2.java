// Stand-in for the Play Billing library: the pending-purchases options; the stand-in keeps none.
package a0;

public final class m_2 {
    public m_2(int options) {
    }
}
