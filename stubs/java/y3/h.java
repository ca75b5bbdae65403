// Stand-in for the ads SDK: an ad size in dp.
package y3;

import android.content.Context;

public final class h {
    /** The standard 320x50 banner. */
    public static final h i = new h(320, 50);
    /** The invalid size, for when the screen size is unknown. */
    public static final h k = new h(0, 0);

    final int width;
    final int height;
    /** Set for an adaptive size. */
    public boolean d;

    public h(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Height in pixels on the given context's screen. */
    public int a(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
