// Stand-in for the Play Billing library: the purchases query, run on the client's executor.
package b2;

import android.util.Log;

import com.google.android.gms.internal.play_billing.w_2;

import java.util.concurrent.Callable;

public final class v_2 implements Callable<Void> {
    private final d_2 client;
    private final q_2 listener;

    public v_2(d_2 client, q_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Void call() {
        Log.d(d_2.TAG, "queryPurchases");
        // Nothing is ever paid here, so the store holds no purchases.
        client.h().post(() -> listener.onPurchases(d_2.OK, w_2.f));
        return null;
    }
}
