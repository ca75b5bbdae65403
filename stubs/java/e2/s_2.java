// Stand-in for the Facebook login SDK's exception.
package e2;

public class s_2 extends RuntimeException {
    public s_2(String message) {
        super(message);
    }
}
