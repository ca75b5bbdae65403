// Stand-in for the ads SDK: the handle of a loaded full-screen ad, keeping the callback set on it.
package f4;

import android.os.RemoteException;

public final class k0_2 {
    public s_2 a;

    public void G0(s_2 callback) throws RemoteException {
        a = callback;
    }
}
