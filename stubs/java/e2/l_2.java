// Stand-in for the Facebook login SDK's profile manager: holds the current profile (this
// stand-in's login makes none).
package e2;

public final class l_2 {
    public static final l_2 f = new l_2();

    private Object profile;

    public l_2 q() {
        return this;
    }

    public void a(Object profile, boolean save) {
        this.profile = profile;
    }
}
