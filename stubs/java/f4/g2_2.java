// Stand-in for the ads SDK: the preloader of one ad format; nothing is preloaded here.
package f4;

import android.content.Context;

public final class g2_2 {
    public g2_2(Context context, y3.b_2 format) {
    }
}
