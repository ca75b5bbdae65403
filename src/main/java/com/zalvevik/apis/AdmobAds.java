/*
 * Wraps Google Mobile Ads and the user messaging consent platform for AndroidLauncher: a bottom
 * banner, one preloaded interstitial and a privacy options form. onCreate builds the banner view
 * and then, unless the adsRemoved preference is set, asks for a consent update and starts the SDK
 * once the consent information's a() is true. An AtomicBoolean keeps that start to one run. Public
 * methods only post an AdmobAdsRunnable to the UI thread, and the private methods ending in Now do
 * the work, reached through the static dispatch methods. No ad is requested until canRequestAds
 * holds, and a banner asked for earlier is remembered in bannerWanted and shown by
 * postSdkStartNow.
 */
package com.zalvevik.apis;

import android.content.Context;
import android.content.res.Resources;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.internal.ads.ll;
import com.google.android.gms.internal.ads.pl;
import com.google.android.gms.internal.ads.sf0;
import com.google.android.gms.internal.ads.sm;
import com.google.android.gms.internal.ads.sq;
import com.google.android.gms.internal.ads.xr;
import com.google.android.gms.internal.ads.yw0;
import com.google.android.gms.internal.consent_sdk.a2;
import com.google.android.gms.internal.consent_sdk.a7;
import com.google.android.gms.internal.consent_sdk.d0_2;
import com.google.android.gms.internal.consent_sdk.d7_2;
import com.google.android.gms.internal.consent_sdk.k_2;
import com.google.android.gms.internal.consent_sdk.l1_2;
import com.google.android.gms.internal.consent_sdk.n_2;
import com.google.android.gms.internal.consent_sdk.o_2;
import com.google.android.gms.internal.consent_sdk.p;
import com.google.android.gms.internal.consent_sdk.x2_2;
import com.google.android.gms.internal.consent_sdk.x5_2;
import com.google.android.gms.internal.consent_sdk.y_2;
import com.zalvevik.gulelcraft.AndroidLauncher;

import f4.f1_2;
import f4.g2_2;
import f4.h2_2;
import f4.i2_2;
import f4.k0_2;
import f4.r_2;
import f4.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import m.o1_2;

import y3.l_2;
import y3.m_2;

public class AdmobAds {
    private static final String TAG = "AdmobAds";
    private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final List<String> TEST_DEVICE_IDS = Collections.emptyList();

    private AndroidLauncher base;
    /**
     * Set by requestConsentThenStart and left null when ads are removed, so every reader checks
     * for null or runs only after consent was requested.
     */
    private w5.d_2 consentInformation;
    public y3.i_2 bannerView;
    /**
     * Height of the chosen banner size in pixels, fixed in onCreate and used only by
     * bannerScreenFraction.
     */
    private int bannerHeightPx;
    private l4.a_2 interstitial;
    /**
     * True while an interstitial load is in flight; both load callbacks clear it, so at most one
     * load runs at a time.
     */
    private boolean interstitialLoading = false;
    /**
     * Records the caller's latest show or hide request, even before ads may be requested, so
     * postSdkStartNow can honour it later.
     */
    private boolean bannerWanted = false;
    /**
     * Set after the banner's first load request so later shows only change visibility instead of
     * requesting again.
     */
    private boolean bannerLoaded = false;
    /**
     * Becomes true when the start is triggered, before initialization finishes, and is never
     * reset.
     */
    private final AtomicBoolean sdkStarted = new AtomicBoolean(false);

    public void onCreate(AndroidLauncher base) {
        this.base = base;

        ArrayList<String> testDeviceIdsList = new ArrayList<>();
        if (TEST_DEVICE_IDS != null) {
            testDeviceIdsList.addAll(TEST_DEVICE_IDS);
        }
        y3.p requestConfiguration = new y3.p(testDeviceIdsList);
        i2_2 sdk = i2_2.d();
        // Written under sdk.h, the same monitor startSdkNow holds while it initializes.
        synchronized (sdk.h) {
            sdk.j = requestConfiguration;
        }

        // Built before the adsRemoved return because onResume, onPause, onDestroy, addToView and
        // hideBannerNow use bannerView without a null check.
        bannerView = new y3.i_2(base);
        bannerView.setAdUnitId(BANNER_AD_UNIT_ID);
        y3.h bannerSize = bannerSize(base);
        bannerView.setAdSize(bannerSize);
        bannerHeightPx = bannerSize.a(base);
        bannerView.setVisibility(View.GONE);

        // Returning here leaves consentInformation null and sdkStarted false, so canRequestAds
        // stays false, every load and show does nothing, and isPrivacyOptionsRequired returns
        // false.
        if (adsRemoved(base)) {
            return;
        }

        requestConsentThenStart();
    }

    /**
     * A missing preference counts as false, so ads run by default.
     */
    private static boolean adsRemoved(AndroidLauncher base) {
        return base.getSharedPreferences("KnockDown", Context.MODE_PRIVATE).getBoolean("adsRemoved", false);
    }

    private static y3.h bannerSize(AndroidLauncher base) {
        DisplayMetrics dm = base.getResources().getDisplayMetrics();
        // Width comes from the activity's metrics and is truncated to whole dp, while the height
        // below is rounded from the application context's metrics.
        int widthDp = (int) (dm.widthPixels / dm.density);
        y3.h defaultSize = y3.h.i;
        yw0 clientUtil = k4.d_2.b;
        Resources resources = (base.getApplicationContext() != null ? base.getApplicationContext() : base)
                .getResources();
        DisplayMetrics screenMetrics;
        int heightDp;
        if (resources != null && (screenMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            heightDp = Math.round(screenMetrics.heightPixels / screenMetrics.density);
        } else {
            heightDp = -1;
        }
        y3.h size;
        // When the screen height cannot be read, the fixed y3.h.k size is used instead of a
        // computed one.
        if (heightDp == -1) {
            size = y3.h.k;
        } else {
            // Anchored adaptive height: at most 15% of the screen height, between 50 and 90 dp
            int maxHeight = Math.min(90, Math.round(heightDp * 0.15F));
            // Example: a 360 x 780 dp phone gives maxHeight min(90, 117) = 90 and a width-based
            // 360 / 320 * 50 = 56, so 360 x 56; an 800 x 1280 dp tablet gives 99, capped to 90.
            int height = Math.max(Math.min(widthDp > 655 ? Math.round(widthDp / 728.0F * 90.0F)
                    : widthDp > 632 ? 81
                    : widthDp > 526 ? Math.round(widthDp / 468.0F * 60.0F)
                    : widthDp > 432 ? 68 : Math.round(widthDp / 320.0F * 50.0F), maxHeight),
                    50);
            size = new y3.h(widthDp, height);
        }
        size.d = true;
        return size;
    }

    private void requestConsentThenStart() {
        // Keeps the consent information object so canRequestAds and the consent handlers can read
        // its a() later.
        x2_2 info = (x2_2) ((a7) com.google.android.gms.internal.consent_sdk.c_2.r(base).h).c();
        consentInformation = info;
        i4.j_2 params = new i4.j_2(29);
        AdmobCallbackAdapter onUpdated = new AdmobCallbackAdapter(this);
        AdmobCallbackAdapter onUpdateFailed = new AdmobCallbackAdapter(this);
        // The flag is set under info.d before the update task is queued.
        synchronized (info.d) {
            info.g = true;
        }
        info.i = params;
        ((Queue) info.f.f.get()).add(System.currentTimeMillis());
        com.google.android.gms.internal.consent_sdk.c_2 component = info.b;
        d7_2 updateTask = new d7_2(component, base, params, onUpdated, onUpdateFailed, 0);
        ((Executor) component.c).execute(updateTask);
        // Uses whatever consent state is already stored, so a returning user can start the SDK
        // without waiting; a later call from handleConsentFormResult or
        // handleConsentUpdateFailureNow is stopped by the compareAndSet in startSdk.
        if (((x2_2) consentInformation).a()) {
            startSdk();
        }
    }

    private boolean canRequestAds() {
        return sdkStarted.get() && consentInformation != null && ((x2_2) consentInformation).a();
    }

    private void startSdk() {
        // Only the first caller flips the flag and spawns the admob-init thread; later calls
        // return at once.
        if (!sdkStarted.compareAndSet(false, true)) return;
        new Thread(new AdmobAdsRunnable(this, 0), "admob-init").start();
    }

    private void startSdkNow() {
        SdkInitListener listener = new SdkInitListener();
        i2_2 sdk = i2_2.d();
        initialize:
        {
            // If f is already set, the listener is queued in e and no second initialization runs;
            // if g is set, the status is only logged; otherwise this call claims f and does the
            // work below.
            synchronized (sdk.d) {
                if (sdk.f) {
                    sdk.e.add(listener);
                    break initialize;
                }
                if (sdk.g) {
                    logSdkInitialized(sdk.e());
                    break initialize;
                }
                sdk.f = true;
                sdk.e.add(listener);
            }
            // Checked after f is set, so a null base throws with f left true.
            if (base == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            synchronized (sdk.h) {
                try {
                    sdk.b(base);
                    f1_2 settingManager = sdk.i;
                    if (settingManager != null) {
                        settingManager.L3(new sf0(1, sdk));
                        sdk.i.g2(new xr());
                    }
                } catch (RemoteException e) {
                    k4.i_2.g("MobileAdsSettingManager initialization failed", e);
                }
                pl.a(base);
                // Initialization goes to k4.b_2.a only when sm.a and flag Bc both hold; otherwise
                // k4.b_2.b is used when sm.b and Bc hold, and sdk.c() runs on the current thread
                // in every other case.
                initThread:
                {
                    if ((Boolean) sm.a.v()) {
                        ll flag = pl.Bc;
                        if ((Boolean) r_2.e.c.a(flag)) {
                            k4.i_2.a("Initializing on bg thread");
                            k4.b_2.a.execute(new h2_2(sdk, 1));
                            break initThread;
                        }
                    }
                    if ((Boolean) sm.b.v()) {
                        ll flag = pl.Bc;
                        if ((Boolean) r_2.e.c.a(flag)) {
                            k4.b_2.b.execute(new h2_2(sdk, 0));
                        } else {
                            k4.i_2.a("Initializing on calling thread");
                            sdk.c();
                        }
                    } else {
                        k4.i_2.a("Initializing on calling thread");
                        sdk.c();
                    }
                }
                sdk.a = new g2_2(base, y3.b_2.INTERSTITIAL);
                sdk.b = new g2_2(base, y3.b_2.REWARDED);
                sdk.c = new g2_2(base, y3.b_2.APP_OPEN_AD);
            }
        }
        // Every path through the labelled block, including both early breaks, reaches this post.
        this.base.runOnUiThread(new AdmobAdsRunnable(this, 1));
    }

    /**
     * Runs after the start and replays a banner request made while canRequestAds was still false.
     */
    private void postSdkStartNow() {
        loadInterstitial();
        if (bannerWanted) showBanner();
    }

    public void showVideoAd() {
        showInterstitial();
    }

    public void loadInterstitial() {
        this.base.runOnUiThread(new AdmobAdsRunnable(this, 3));
    }

    public void showInterstitial() {
        this.base.runOnUiThread(new AdmobAdsRunnable(this, 4));
    }

    private void loadInterstitialNow() {
        // No load while ads are not allowed, while one is held, or while one is already loading,
        // so repeated show calls cannot stack requests.
        if (!canRequestAds() || interstitial != null || interstitialLoading) return;
        interstitialLoading = true;
        l4.a_2.a(base, INTERSTITIAL_AD_UNIT_ID, new y3.g_2(new y3.f_2(4)), new l4.b_2() {
            @Override
            public void onAdLoaded(l4.a_2 ad) {
                interstitialLoading = false;
                interstitial = ad;
                // After the ad is dismissed or fails to show, it is dropped and a new load starts,
                // keeping one interstitial ready.
                l_2 fullScreenCallback = new l_2() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitial = null;
                        loadInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(y3.a_2 adError) {
                        interstitial = null;
                        loadInterstitial();
                    }
                };
                sq loadedAd = (sq) ad;
                try {
                    k0_2 remoteAd = loadedAd.c;
                    if (remoteAd != null) {
                        // Attaches the callback only when the loaded ad's c is non-null; a
                        // RemoteException is logged and the ad is still kept.
                        remoteAd.G0(new s_2(fullScreenCallback));
                    }
                } catch (RemoteException e) {
                    k4.i_2.i("#007 Could not call remote method.", e);
                }
            }

            @Override
            public void onAdFailedToLoad(m_2 loadAdError) {
                interstitialLoading = false;
                interstitial = null;
                Log.d(TAG, "Interstitial failed to load: " + loadAdError.b);
            }
        });
    }

    private void showInterstitialNow() {
        // The held ad is not cleared here; the dismiss or show-failure callback clears it and
        // loads the next.
        if (interstitial != null) {
            interstitial.b(base);
        } else {
            loadInterstitial();
        }
    }

    public void showBanner() {
        this.base.runOnUiThread(new AdmobAdsRunnable(this, 6));
    }

    private void showBannerNow() {
        // Set before the permission check so a request made too early is still honoured by
        // postSdkStartNow.
        bannerWanted = true;
        if (!canRequestAds()) return;
        // The banner is asked to load only once; afterwards showing and hiding just toggle
        // visibility.
        if (!bannerLoaded) {
            bannerView.b(new y3.g_2(new y3.f_2(4)));
            bannerLoaded = true;
        }
        bannerView.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        this.base.runOnUiThread(new AdmobAdsRunnable(this, 5));
    }

    private void hideBannerNow() {
        // Clears the request so postSdkStartNow does not show it again; the loaded banner is kept
        // and bannerLoaded stays true.
        bannerWanted = false;
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Returns the share of the libGDX surface height the banner uses, whether or not it is
     * visible; example: 147 px over 2340 px gives about 0.063.
     */
    public float bannerScreenFraction() {
        int screenH = Gdx.graphics.getHeight();
        // Guards the division when no height is known yet.
        if (screenH <= 0) return 0f;
        return (float) bannerHeightPx / (float) screenH;
    }

    /**
     * The game view is added first so the banner, added second, is drawn above it at the bottom
     * centre.
     */
    public void addToView(View gameView, RelativeLayout layout) {
        RelativeLayout.LayoutParams bannerLayout =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(gameView);
        layout.addView(bannerView, bannerLayout);
    }

    public boolean isPrivacyOptionsRequired() {
        // Only a b() result of 3 counts; false before any consent request.
        return consentInformation != null
                && ((x2_2) consentInformation).b() == 3;
    }

    public void showPrivacyOptionsForm() {
        this.base.runOnUiThread(new AdmobAdsRunnable(this, 2));
    }

    private void showPrivacyOptionsFormNow() {
        PrivacyFormListener listener = new PrivacyFormListener();
        o_2 formLoader = (o_2) ((a7) com.google.android.gms.internal.consent_sdk.c_2.r(base).e).c();
        d0_2.a();
        x2_2 info = (x2_2) ((a7) com.google.android.gms.internal.consent_sdk.c_2.r(base).h).c();
        // Each failure path posts an m_2 with its own code (0 to 3) to the listener instead of
        // throwing.
        if (info == null) {
            d0_2.a.post(new com.google.android.gms.internal.consent_sdk.m_2(listener, 0));
            return;
        }
        // The form is presented only when info.c.c is set and b() is not 2; the presenter then
        // queues h(1, formLoader) on formLoader.b.
        if (info.c.c.get() != null || info.b() == 2) {
            if (info.b() == 2) {
                d0_2.a.post(new com.google.android.gms.internal.consent_sdk.m_2(listener, 2));
                return;
            }
            k_2 consentForm = (k_2) formLoader.d.get();
            if (consentForm == null) {
                d0_2.a.post(new com.google.android.gms.internal.consent_sdk.m_2(listener, 3));
                return;
            }
            consentForm.a(base, listener);
            formLoader.b.execute(new com.google.android.gms.internal.consent_sdk.h(1, formLoader));
            return;
        }
        d0_2.a.post(new com.google.android.gms.internal.consent_sdk.m_2(listener, 1));
        // After code 1 is posted, the update is retried with the params stored in info.i by
        // requestConsentThenStart, but only if info.d() is true and no retry is already running.
        if (info.d()) {
            boolean retryInProgress;
            synchronized (info.e) {
                retryInProgress = info.h;
            }
            if (!retryInProgress) {
                info.c(true);
                com.google.android.gms.internal.consent_sdk.c_2 component = info.b;
                i4.j_2 params = info.i;
                a2 retrySuccess = new a2(info);
                // The retry reports to a2 objects, not to this class, so its outcome does not
                // start the SDK.
                a2 retryFailure = new a2(info);
                d7_2 retryTask = new d7_2(component, base, params, retrySuccess, retryFailure, 0);
                ((Executor) component.c).execute(retryTask);
                return;
            }
        }
        Log.w("UserMessagingPlatform",
                "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + info.d()
                + ", retryRequestIsInProgress=" + info.e());
    }

    private static void logPrivacyFormError(w5.e_2 formError) {
        // A null error means the form ended normally and nothing is logged.
        if (formError != null) {
            Log.w(TAG, "Privacy options form: " + formError.a);
        }
    }

    /**
     * The three lifecycle methods forward to the banner and need onCreate to have run first.
     */
    public void onResume() {
        bannerView.d();
    }

    public void onPause() {
        bannerView.c();
    }

    public void onDestroy() {
        bannerView.a();
    }

    /**
     * The status argument is ignored; only a fixed line is logged.
     */
    private static void logSdkInitialized(d4.a_2 status) {
        Log.d(TAG, "Mobile Ads SDK initialized");
    }

    private void requestConsentNow() {
        ConsentFormListener listener = new ConsentFormListener(this);
        com.google.android.gms.internal.consent_sdk.c_2 component = com.google.android.gms.internal.consent_sdk.c_2.r(base);
        // When consent information's a() is already true, no form is built and the listener's a is
        // called with null.
        if (((x2_2) ((a7) component.h).c()).a()) {
            listener.a(null);
            return;
        }
        ((Queue) ((y_2) ((a7) component.g).c()).i.get()).add(System.currentTimeMillis());
        o_2 formLoader = (o_2) ((a7) component.e).c();
        d0_2.a();
        n_2 onFormLoaded = new n_2(base, listener);
        x5_2 onFormLoadFailed = new x5_2(2, listener);
        d0_2.a();
        p form = (p) formLoader.c.get();
        // Without a form, the failure wrapper receives an l1_2 error with code 3 and the method
        // returns.
        if (form == null) {
            onFormLoadFailed.b(new l1_2(3, "No available form can be built.").a());
            return;
        }
        com.google.android.gms.internal.consent_sdk.b_2 formBuilder =
                (com.google.android.gms.internal.consent_sdk.b_2) formLoader.a.c();
        com.google.android.gms.internal.consent_sdk.c_2 graph = formBuilder.a;
        x5_2 contextBinding = (x5_2) graph.b;
        a7 formProvider = a7.a(new x5_2(4, contextBinding));
        x5_2 formBinding = new x5_2(8, form);
        // formClient needs formDelegate before the consent form provider exists, so the delegate
        // is filled in afterwards to close that cycle.
        x5_2 formDelegate = new x5_2(7);
        f4.n_2 formClient = new f4.n_2((x5_2) graph.b, formProvider, (a7) graph.f,
                (com.google.android.gms.internal.consent_sdk.f_2) graph.i, formDelegate, (a7) graph.c);
        n_2 formClientProvider = new n_2(formProvider, formClient);
        a7 consentFormProvider = a7.a(new o1_2((x5_2) graph.b, (a7) graph.d, formProvider, (a7) graph.c,
                formBinding, formClientProvider, (a7) graph.g));
        // The delegate may be set only once; a second assignment throws.
        if (formDelegate.b != null) {
            throw new IllegalStateException();
        }
        formDelegate.b = consentFormProvider;
        k_2 consentForm = (k_2) formDelegate.c();
        consentForm.n = true;
        // Loading is started with the success and failure wrappers built above.
        consentForm.b(onFormLoaded, onFormLoadFailed);
    }

    private void handleConsentUpdateFailureNow(w5.e_2 formError) {
        // formError must be non-null here; the SDK still starts if earlier consent already allows
        // it.
        Log.w(TAG, "Consent info update failed: " + formError.a);
        if (((x2_2) consentInformation).a()) startSdk();
    }

    private void handleConsentFormResult(w5.e_2 formError) {
        // A null error means the form finished without one.
        if (formError != null) {
            Log.w(TAG, "Consent form: " + formError.a);
        }
        if (((x2_2) consentInformation).a()) startSdk();
    }

    // Entry points for the runnable and callback helper classes.
    public static void dispatchShowBanner(AdmobAds ads) {
        ads.showBannerNow();
    }

    public static void dispatchSdkInitialized(d4.a_2 status) {
        logSdkInitialized(status);
    }

    public static void dispatchConsentFormResult(AdmobAds ads, w5.e_2 formError) {
        ads.handleConsentFormResult(formError);
    }

    public static void dispatchLoadInterstitial(AdmobAds ads) {
        ads.loadInterstitialNow();
    }

    public static void dispatchConsentUpdateFailure(AdmobAds ads, w5.e_2 formError) {
        ads.handleConsentUpdateFailureNow(formError);
    }

    public static void dispatchShowInterstitial(AdmobAds ads) {
        ads.showInterstitialNow();
    }

    public static void dispatchStartSdk(AdmobAds ads) {
        ads.startSdkNow();
    }

    public static void dispatchHideBanner(AdmobAds ads) {
        ads.hideBannerNow();
    }

    public static void dispatchPostSdkStart(AdmobAds ads) {
        ads.postSdkStartNow();
    }

    public static void dispatchRequestConsent(AdmobAds ads) {
        ads.requestConsentNow();
    }

    public static void dispatchPrivacyFormResult(w5.e_2 formError) {
        logPrivacyFormError(formError);
    }

    public static void dispatchShowPrivacyOptionsForm(AdmobAds ads) {
        ads.showPrivacyOptionsFormNow();
    }
}
