/*
 * Starts the Android launcher under Robolectric and checks how it handles ads. The banner appears
 * once consent has started the ad SDK, then follows show and hide. An interstitial shows as a
 * dialog, and a different one is ready after the first is dismissed. Nothing shows after ads were
 * removed. Work that finishes off the main thread is awaited by idling the main looper in a
 * polling loop.
 */
package com.zalvevik.apis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.gulelcraft.AndroidLauncher;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdsTest {

    private static AndroidLauncher launch() {
        // setup() takes the activity through create, start and resume, so its ads object exists
        // before the test touches it.
        return Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    }

    // Runs main-thread work until done holds (the consent update and SDK start run off it).
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 400 rounds with a 5 ms sleep bound the wait to about two seconds plus looper work; the
        // assertion after the loop turns a timeout into a failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    // Asked for before consent allows requests, the banner shows once consent started the SDK.
    @Test
    public void consentStartsSdkAndBannerShowsAndHides() throws InterruptedException {
        AdmobAds ads = launch().getAdmobAds();
        ads.showBanner();
        await(() -> ads.bannerView.getVisibility() == View.VISIBLE);
        // Once the banner has appeared, hide and show take effect at once, with no looper idling.
        ads.hideBanner();
        assertEquals(View.GONE, ads.bannerView.getVisibility());
        ads.showBanner();
        assertEquals(View.VISIBLE, ads.bannerView.getVisibility());
    }

    @Test
    public void interstitialShowsAndNextLoadsAfterDismissal() throws InterruptedException {
        AdmobAds ads = launch().getAdmobAds();
        await(() -> {
            // The call is repeated on each poll round until a dialog appears, since an early call
            // may come before an ad is ready.
            ads.showInterstitial();
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // Idling after the dismissal lets the next load finish, so the following call shows a new
        // dialog.
        shadowOf(getMainLooper()).idle();
        ads.showInterstitial();
        Dialog next = ShadowDialog.getLatestDialog();
        assertNotSame(first, next);
        assertTrue(next.isShowing());
    }

    // A launch after the purchase (PrefsLoader's flag) neither shows a banner nor loads an ad.
    @Test
    public void nothingLoadsWhenAdsWereRemoved() throws InterruptedException {
        // The flag is written through the first launcher's preferences, and the second launch
        // reads the same KnockDown preferences.
        PrefsLoader.prefs = launch().getPreferences("KnockDown");
        PrefsLoader.setAdsRemoved();
        AdmobAds ads = launch().getAdmobAds();
        ads.showBanner();
        ads.showInterstitial();
        // The sleep and idle give any background start time to run before the second call, so an
        // ad that did load would show up as a dialog.
        Thread.sleep(50);
        shadowOf(getMainLooper()).idle();
        ads.showInterstitial();
        assertEquals(View.GONE, ads.bannerView.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
