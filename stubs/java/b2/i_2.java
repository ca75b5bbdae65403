// Stand-in for the Play Billing library: a billing result: a is the response code (0 OK, 1 user cancelled), c the message.
package b2;

public final class i_2 {
    public final int a;
    public final String c;

    public i_2(int code, String message) {
        a = code;
        c = message;
    }
}
