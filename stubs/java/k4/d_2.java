// Stand-in for the ads SDK: the holder of the client utilities.
package k4;

import com.google.android.gms.internal.ads.yw0;

public final class d_2 {
    public static final yw0 b = new yw0();
}
