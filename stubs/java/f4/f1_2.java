// Stand-in for the ads SDK's settings manager: it has nothing to register here.
package f4;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.sf0;
import com.google.android.gms.internal.ads.xr;

public final class f1_2 {
    public void L3(sf0 initCallback) throws RemoteException {
    }

    public void g2(xr adapterCreator) throws RemoteException {
    }
}
