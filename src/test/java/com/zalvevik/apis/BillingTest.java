/*
 * Checks the remove-ads purchase flow on a Robolectric launcher, judging what the billing client
 * did by its log lines under the BillingClient tag. Each test starts with ads enabled and a new
 * launcher whose KnockDown preferences PrefsLoader uses, so stored purchase flags do not carry
 * over between tests. Asynchronous store work is awaited by idling the main looper until the
 * expected log line appears.
 */
package com.zalvevik.apis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.gulelcraft.AndroidLauncher;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * LAUNCHED is the exact message logged when the purchase flow starts for the remove_ads
     * product.
     */
    private static final String STORE = "BillingClient";
    private static final String LAUNCHED = "launchBillingFlow remove_ads";
    private AndroidLauncher launcher;
    private Billing billing;

    @Before
    public void setUp() {
        // isAdsDisabled is static and the paid-purchase test sets it, so each test resets it
        // first.
        Constants.isAdsDisabled = false;
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        PrefsLoader.prefs = launcher.getPreferences("KnockDown");
        billing = launcher.getBilling();
    }

    private static boolean logged(String tag, String msg) {
        // Matches whole messages only, so a line with extra text does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    // Runs main-thread work until the store has logged msg (the purchases query runs off it).
    private static void settle(String msg) throws InterruptedException {
        // Waits at most 400 rounds of 5 ms and, unlike AdmobAdsTest's await, does not fail on a
        // timeout, leaving that to the caller's asserts. The final idle runs callbacks posted
        // after the log line.
        for (int i = 0; i < 400 && !logged(STORE, msg); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(getMainLooper()).idle();
    }

    private void assertAdsOn() {
        assertFalse(Constants.isAdsDisabled);
        assertFalse(PrefsLoader.isAdsRemoved());
    }

    @Test
    public void setupQueriesThenPurchaseLaunchesAndEndsUnpaid() throws Exception {
        billing.onCreate();
        // Waiting for queryPurchases is enough, since the test then expects queryProductDetails to
        // be logged as well.
        settle("queryPurchases");
        assertTrue(logged(STORE, "queryProductDetails"));
        assertTrue(logged(STORE, "queryPurchases"));

        billing.purchaseRemoveAds();
        assertTrue(logged(STORE, LAUNCHED));
        // A launched flow with no purchase result shows no toast and leaves ads on.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertAdsOn();
    }

    @Test
    public void purchaseBeforeProductIsKnownWaitsForIt() throws Exception {
        // Without onCreate the product is not known yet: the call only toasts, and the flow is
        // expected to launch once the store connection settles.
        billing.purchaseRemoveAds();
        assertEquals("Connecting to Google Play...", ShadowToast.getTextOfLatestToast());
        assertFalse(logged(STORE, LAUNCHED));

        settle(LAUNCHED);
        assertTrue(logged(STORE, LAUNCHED));
        assertAdsOn();
    }

    @Test
    public void alreadyRemovedOnlyToasts() {
        // With ads already disabled, the purchase only toasts and never reaches the store, so no
        // BillingClient line is logged.
        Constants.isAdsDisabled = true;
        billing.purchaseRemoveAds();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ads are already removed. Thank you!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag(STORE).isEmpty());
    }

    @Test
    public void paidPurchaseRemovesAdsAndIsAcknowledged() throws Exception {
        billing.onCreate();
        settle("queryPurchases");
        // The banner is made visible first so that the purchase hiding it can be seen.
        launcher.getAdmobAds().bannerView.setVisibility(View.VISIBLE);

        // A purchase in state 1 that is not yet acknowledged must still be acknowledged, and the
        // acknowledge log line has to carry its token t1.
        JSONObject paid = new JSONObject().put("productId", Billing.SKU_REMOVE_ADS)
                .put("purchaseState", 1).put("acknowledged", false).put("purchaseToken", "t1");
        billing.onPurchasesUpdated(new b2.i_2(0, ""), List.of(new b2.m_2(paid)));
        // The launcher's queued runnables are run by hand, then the looper is idled for anything
        // they post.
        for (Runnable r : launcher.getRunnables()) r.run();
        shadowOf(getMainLooper()).idle();

        assertTrue(Constants.isAdsDisabled);
        assertTrue(PrefsLoader.isAdsRemoved());
        assertEquals(View.GONE, launcher.getAdmobAds().bannerView.getVisibility());
        assertTrue(logged(STORE, "acknowledgePurchase t1"));
        // Both the store's acknowledge call with the token and Billing's own completion line with
        // code 0 are required.
        assertTrue(logged(Billing.TAG, "Acknowledge finished: 0"));
    }
}
