// Stand-in for the Play Billing library: the billing client. It answers unpaid: the connection succeeds, the
// product query lists the store's one product, the purchases query finds none, and a purchase
// flow always ends cancelled by the user. Answers arrive on the main thread.
package b2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

public class d_2 extends c_2 {
    static final String TAG = "BillingClient";
    static final i_2 OK = new i_2(0, "");
    // The store's one-time products for this app.
    private static final String[] PRODUCTS = {"remove_ads"};

    private final Context context;
    private final n_2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Whether the connection is up. */
    public volatile boolean z;

    public d_2(a0.m_2 pending, Context context, n_2 listener, b_2 builder) {
        this.context = context;
        this.listener = listener;
    }

    public d_2(a0.m_2 pending, Context context, b_2 builder) {
        this(pending, context, null, builder);
    }

    /** Whether the client is connected. */
    public boolean H() {
        return z;
    }

    @Override
    public void e(e_2 listener) {
        handler.post(() -> {
            z = true;
            listener.onBillingSetupFinished(OK);
        });
    }

    @Override
    public void b() {
        z = false;
        executor.shutdownNow();
    }

    @Override
    public void d(w1.f_2 params, l_2 listener) {
        Log.d(TAG, "queryProductDetails");
        final List<k_2> products = new ArrayList<>();
        for (String id : PRODUCTS) {
            products.add(new k_2(new JSONObject(Map.of("productId", id, "type", "inapp",
                    "packageName", context.getPackageName(), "offerToken", id + "-offer"))));
        }
        handler.post(() -> listener.onProductDetails(OK, new p(products)));
    }

    @Override
    public i_2 c(Activity activity, g_2 params) {
        Log.d(TAG, "launchBillingFlow " + ((f_2) params.c.get(0)).a.c);
        // Nothing is ever paid here: the flow ends as if the user cancelled it.
        handler.post(() -> listener.onPurchasesUpdated(new i_2(1, "User cancelled the purchase."), null));
        return OK;
    }

    @Override
    public void a(a_2 params, h_2 listener) {
        Log.d(TAG, "acknowledgePurchase " + params.a);
        handler.post(() -> listener.onAcknowledged(OK));
    }

    /**
     * Runs task on executor; if it has not finished after timeoutMs, cancels it and runs
     * onTimeout on handler. Null when the task could not be scheduled.
     */
    public static <T> Future<T> g(Callable<T> task, long timeoutMs, Runnable onTimeout,
                                  Handler handler, ExecutorService executor) {
        final Future<T> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            return null;
        }
        handler.postDelayed(() -> {
            if (future.cancel(true)) onTimeout.run();
        }, timeoutMs);
        return future;
    }

    public Handler h() {
        return handler;
    }

    public ExecutorService f() {
        return executor;
    }

    /** The answer when the client cannot serve a request. */
    public i_2 k() {
        return new i_2(-1, "Service disconnected.");
    }

    /** Logs a failed request. */
    public void u(int reason, int operation, i_2 result) {
        Log.w(TAG, "Request " + operation + " failed (" + reason + "): " + result.c);
    }
}
