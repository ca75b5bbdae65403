// Stand-in for the ads SDK: an ad error with its message.
package y3;

public class a_2 {
    public final String b;

    public a_2(String message) {
        b = message;
    }
}
