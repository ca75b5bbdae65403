// Stand-in for the lock type of the Facebook login SDK's callback manager.
package x2;

public final class g_2 {
}
