// Stand-in for the consent SDK: a form error, its code and message.
package w5;

public final class e_2 {
    public final int b;
    public final String a;

    public e_2(int code, String message) {
        b = code;
        a = message;
    }
}
