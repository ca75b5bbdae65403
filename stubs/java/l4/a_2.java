// Stand-in for the ads SDK's interstitial ad: a load answers on the main thread with a new ad, or
// fails for an empty ad unit id.
package l4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.ads.sq;

public abstract class a_2 {
    public static void a(Context context, String adUnitId, y3.g_2 request, b_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) callback.onAdFailedToLoad(new y3.m_2("Empty ad unit id"));
            else callback.onAdLoaded(new sq());
        });
    }

    /** Shows the ad over the activity. */
    public abstract void b(Activity activity);
}
