// Stand-in for the ads SDK: the holder of the flag store.
package f4;

import com.google.android.gms.internal.ads.ol;

public final class r_2 {
    public static final r_2 e = new r_2();

    public final ol c = new ol();
}
