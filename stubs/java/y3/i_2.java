// Stand-in for the ads SDK's banner view: a plain View of its ad size that shows as a gray strip
// once an ad is requested.
package y3;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class i_2 extends View {
    private h size = h.k;

    public i_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(h size) {
        this.size = size;
    }

    /** Loads an ad. */
    public void b(g_2 request) {
        setBackgroundColor(Color.LTGRAY);
    }

    /** Destroy, pause and resume: the strip has nothing to refresh. */
    public void a() {
    }

    public void c() {
    }

    public void d() {
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(Math.round(size.width * getResources().getDisplayMetrics().density),
                size.a(getContext()));
    }
}
