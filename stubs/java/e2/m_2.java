// Stand-in for the Facebook login SDK's callback manager type; x2.h is the one made.
package e2;

public interface m_2 {
}
