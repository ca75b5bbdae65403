/*
 * Manages a single purchase that turns ads off, built on the Play billing client. onCreate posts a
 * runnable to the UI thread that builds and connects the client; once setup succeeds it fetches
 * product details and already owned purchases, and any purchase listing remove_ads switches ads
 * off and is acknowledged when it reports it is not. purchaseRemoveAds leads to launchPurchase,
 * which records a pending request when the client or the details are not ready yet, and
 * processProductDetails later relaunches it. Every call shares the billingClient field, and
 * onDestroy clears it so a fresh client can be built.
 */
package com.zalvevik.apis;

import android.text.TextUtils;
import android.util.Log;

import b2.f0_2;
import b2.k_2;
import b2.m_2;
import b2.n_2;
import b2.o_2;
import b2.p;
import b2.v_2;

import com.google.android.gms.internal.ads.ia0;
import com.google.android.gms.internal.ads.n91;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.w_2;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.gulelcraft.AndroidLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remove-ads entitlement for Google Play.
 */
public class Billing implements n_2 {

    static final String TAG = "GulelCraft";
    /**
     * Product ID matched against the c field of each returned product and against the IDs listed
     * in each purchase.
     */
    public static final String SKU_REMOVE_ADS = "remove_ads";

    /**
     * Activity that supplies the UI thread, toasts, the Context for the client and the AdMob
     * wrapper used by removeAds.
     */
    private final AndroidLauncher base;
    /**
     * Null until createBillingClient runs and again after onDestroy; launchPurchase and isReady
     * use that null to decide whether to rebuild.
     */
    private b2.c_2 billingClient;

    public Billing(final AndroidLauncher base) {
        this.base = base;
    }

    /**
     * Only a zero setup result leads on to the details and purchase queries, so after a failed
     * setup removeAdsDetails stays null and owned purchases are not applied.
     */
    private void connect() {
        billingClient.e(new b2.e_2() {
            @Override
            public void onBillingSetupFinished(b2.i_2 billingResult) {
                if (billingResult.a != 0) {
                    Log.w(TAG, "Billing setup failed: " + billingResult.c);
                    return;
                }
                queryProductDetails();
                queryPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected.");
            }
        });
    }

    static void onAcknowledged(b2.i_2 billingResult) {
        Log.d(TAG, "Acknowledge finished: " + billingResult.a);
    }

    /**
     * Keeps the last product whose c equals remove_ads; if a purchase was asked for before the
     * details existed, it clears the flag and reposts action 2 so launchPurchase retries on the UI
     * thread with the details now set.
     */
    void processProductDetails(b2.i_2 billingResult, p productDetails) {
        if (billingResult.a != 0) {
            Log.w(TAG, "queryProductDetails failed: " + billingResult.c);
            return;
        }
        for (k_2 product : (List<k_2>) productDetails.a) {
            if (SKU_REMOVE_ADS.equals(product.c)) {
                removeAdsDetails = product;
            }
        }
        if (purchasePending && removeAdsDetails != null) {
            purchasePending = false;
            base.runOnUiThread(new BillingRunnable(this, 2));
        }
    }


    /**
     * Each owned purchase goes through handlePurchase, so a remove_ads purchase already held turns
     * ads off once setup has finished.
     */
    void processQueriedPurchases(b2.i_2 billingResult, List<m_2> purchases) {
        if (billingResult.a != 0) {
            Log.w(TAG, "queryPurchases failed: " + billingResult.c);
            return;
        }
        for (final m_2 purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    /**
     * A second call posts another create request, but createBillingClient returns early while a
     * client exists.
     */
    public void onCreate() {
        base.runOnUiThread(new BillingRunnable(this, 0));
    }

    public void onDestroy() {
        if (billingClient != null) {
            billingClient.b();
            billingClient = null;
        }
    }

    /**
     * Code 0 with a list handles every purchase and code 7 re-queries owned purchases; every other
     * code except 1 is logged. For example, code 0 with a null list skips the first branch and is
     * logged as a failure.
     */
    @Override
    public void onPurchasesUpdated(b2.i_2 billingResult,
                                   List<m_2> purchases) {
        if (billingResult.a == 0
                && purchases != null) {
            for (final m_2 purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.a == 7) {
            // Item already owned: refresh the purchases.
            queryPurchases();
        } else if (billingResult.a != 1) {
            Log.w(TAG, "Purchase failed: " + billingResult.c);
        }
    }

    /**
     * Purchases whose purchaseState is 4 are skipped, and a missing purchaseState reads as 1 and
     * is handled. IDs come from the productIds array when that key exists, otherwise from the
     * single productId field.
     */
    private void handlePurchase(m_2 purchase) {
        final JSONObject sdk = purchase.c;
        if (sdk.optInt("purchaseState", 1) == 4) {
            return;
        }
        final List<String> productIds = new ArrayList<>();
        if (sdk.has("productIds")) {
            final JSONArray jsonIds = sdk.optJSONArray("productIds");
            if (jsonIds != null) {
                for (int i = 0; i < jsonIds.length(); i += 1) {
                    productIds.add(jsonIds.optString(i));
                }
            }
        } else if (sdk.has("productId")) {
            productIds.add(sdk.optString("productId"));
        }
        if (productIds.contains(SKU_REMOVE_ADS)) {
            // Ad removal is posted through the launcher's postRunnable, while the acknowledgement
            // below is sent right away from the current thread.
            base.postRunnable(new BillingRunnable(this, 1));
            // A missing acknowledged field defaults to true, so only purchases that explicitly
            // report false are acknowledged; BillingHolder only logs the outcome.
            if (!sdk.optBoolean("acknowledged", true)) {
                final JSONObject pending = purchase.c;
                // Reads the token field and falls back to purchaseToken when token is absent.
                final String purchaseToken = pending.optString("token", pending.optString("purchaseToken"));
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                final b2.a_2 acknowledgePurchaseParams = new b2.a_2();
                acknowledgePurchaseParams.a = purchaseToken;
                billingClient.a(acknowledgePurchaseParams, new BillingHolder());
            }
        }
    }

    /**
     * Starts the remove-ads purchase flow unless ads are already removed.
     */
    public void purchaseRemoveAds() {
        // Only the in-memory flag is checked; removeAds is what sets it.
        if (Constants.isAdsDisabled) {
            AndroidLauncher.showToast(base, "Ads are already removed. Thank you!");
            return;
        }

        base.runOnUiThread(new BillingRunnable(this, 2));
    }

    /**
     * Sets the in-memory flag, persists it through PrefsLoader and hides the banner; handling the
     * same purchase again repeats all three steps.
     */
    public void removeAds() {
        Constants.isAdsDisabled = true;
        PrefsLoader.setAdsRemoved();
        base.getAdmobAds().hideBanner();
    }

    /**
     * A null client is never ready; otherwise the client's z field or its H() result decides.
     */
    private boolean isReady() {
        return billingClient != null
                && (((b2.d_2) billingClient).z || ((b2.d_2) billingClient).H());
    }

    /**
     * Builds the billing client dispatching purchase updates to this instance and
     * connects it. Does nothing if a client already exists.
     */
    void createBillingClient() {
        // This guard keeps onCreate and launchPurchase from building a second client while one
        // exists.
        if (billingClient != null) {
            return;
        }

        final AndroidLauncher base = this.base;
        final b2.b_2 builder = new b2.b_2(base);
        builder.c = this;
        builder.a = new a0.m_2(4);
        builder.d = true;
        if (base == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }

        final b2.d_2 client;
        // builder.c was set to this above and checked non-null, so the first branch is the one
        // taken; builder.a() then picks which client class is built.
        if (builder.c != null) {
            client = builder.a()
                    ? new f0_2(builder.a, base, builder.c, builder)
                    : new b2.d_2(builder.a, base, builder.c, builder);
        } else {
            client = builder.a()
                    ? new f0_2(builder.a, base, builder)
                    : new b2.d_2(builder.a, base, builder);
        }
        // The field is assigned before connect so that the setup callback and the queries it
        // starts can use billingClient.
        billingClient = client;

        connect();
    }

    /**
     * Builds a one-element inapp product list and asks for its details; the answer reaches
     * processProductDetails through a BillingListenerAdapter.
     */
    private void queryProductDetails() {
        final l1.j_2 params =
                new l1.j_2(1, false);
        final List<o_2> products = Collections.singletonList(new o_2());

        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        final HashSet<String> productNameSet = new HashSet();
        for (final o_2 product : products) {
            productNameSet.add("inapp");
        }
        if (productNameSet.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        params.b = s_2.j(products);
        if (params.b == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }

        final w1.f_2 queryParams = new w1.f_2();
        queryParams.a = (s_2) params.b;
        billingClient.d(
                queryParams,
                new BillingListenerAdapter(this));
    }

    /**
     * Asks for owned purchases with a 30000 ms limit passed to the scheduler; results reach
     * processQueriedPurchases through the adapter.
     */
    private void queryPurchases() {
        final BillingListenerAdapter listener = new BillingListenerAdapter(this);
        final b2.d_2 client = (b2.d_2) billingClient;

        // Runs the purchases query on the client's executor; reports a failure if it could not be scheduled.
        if (b2.d_2.g(new v_2(client, listener), 30000L, new n91(1, client, listener), client.h(), client.f()) == null) {
            final b2.i_2 billingResult = client.k();
            client.u(25, 9, billingResult);
            listener.onPurchases(billingResult, w_2.f);
        }
    }

    /**
     * Set when a purchase is asked for before the client is ready or the remove_ads details are
     * known; processProductDetails clears it when it relaunches the purchase.
     */
    private boolean purchasePending;
    /**
     * Written in processProductDetails and read in launchPurchase; volatile makes the write
     * visible to whichever thread reads it next.
     */
    private volatile k_2 removeAdsDetails;

    void launchPurchase() {
        // Not ready yet: remember the request and launch once the product details arrive.
        if (!isReady() || removeAdsDetails == null) {
            purchasePending = true;
            // With no client, onCreate builds one whose setup queries the details; with a ready
            // client, the details are fetched again; a client that exists but is not ready gets no
            // new request and relies on its own setup callback.
            if (billingClient == null) {
                onCreate();
            } else if (isReady()) {
                queryProductDetails();
            }

            AndroidLauncher.showToast(base, "Connecting to Google Play...");
            return;
        }

        // Commence the transaction dialog.
        final k_2 details = removeAdsDetails;
        // The offer token is copied only when details.a() and its a field are both non-null;
        // otherwise the params carry the details alone.
        final ia0 productDetailsParamsBuilder = new ia0(1, false);
        productDetailsParamsBuilder.b = details;
        if (details.a() != null) {
            final String offerToken = details.a().a;
            if (offerToken != null) {
                productDetailsParamsBuilder.c = offerToken;
            }
        }
        if ((productDetailsParamsBuilder.b) == null) {
            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
        }
        final List<b2.f_2> products = Collections.singletonList(
                        new b2.f_2(productDetailsParamsBuilder));

        final ArrayList<b2.f_2> productList = new ArrayList(products);
        if (productList.isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        for (final b2.f_2 blobProduct : productList) {
            if (blobProduct == null) {
                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
            }
        }
        final b2.g_2 flowParams = new b2.g_2(0);
        flowParams.a = !productList.get(0).a.b.optString("packageName").isEmpty();
        final boolean hasOldSkuId = !TextUtils.isEmpty(null)
                || !TextUtils.isEmpty(null);
        final boolean hasOldPurchaseToken = !TextUtils.isEmpty(null);
        if (hasOldSkuId && hasOldPurchaseToken) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        flowParams.b = new a0.m_2(3);
        flowParams.d = new ArrayList();
        flowParams.c = s_2.j(productList);

        // This result covers only the launch call; the purchase itself is handled when
        // onPurchasesUpdated, the listener set when the client was built, is called.
        final b2.i_2 billingResult = billingClient.c(base, flowParams);
        if (billingResult.a == 7) {
            // Item already owned: refresh the purchases.
            queryPurchases();
        } else if (billingResult.a != 0) {
            Log.w(TAG, "launchBillingFlow failed: " + billingResult.c);
        }
    }
}
