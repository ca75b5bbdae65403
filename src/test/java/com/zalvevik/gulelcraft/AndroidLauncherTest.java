/*
 * Drives the Android launcher activity under Robolectric and checks how it links the game to ads,
 * billing, analytics, sharing, incoming links and Facebook sign-in. Each test builds a fresh
 * activity through launch. It then fires game events through the shared listener manager, or calls
 * the Platform object, and reads the results from started intents, shadow dialogs, view visibility
 * or log lines. Work the game posts to the launcher's runnables does not run by itself here, so
 * any test that waits on an asynchronous result goes through await, which drains those runnables
 * and idles the main looper in a loop.
 */
package com.zalvevik.gulelcraft;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static com.spells.spellgame.managers.ListenerManager.ListenerType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.facebook.FacebookActivity;
import com.spells.spellgame.managers.ListenerManager.ListenerType;
import com.zalvevik.GameWorld.GameWorld;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.cloud.Account;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.ChallengeLink;
import com.zalvevik.Headless;

import java.io.File;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;

    /**
     * Headless.serve runs once for the whole class, before any test builds the activity.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        Headless.serve();
    }

    /**
     * Ads are re-enabled first because the static flag outlives each test and one test sets it.
     * setup() takes the activity with the given intent (null for a plain launch) through its
     * start-up lifecycle to visible. Only after that is PrefsLoader.prefs pointed at this
     * activity's "KnockDown" preferences.
     */
    private AndroidLauncher launch(Intent intent) {
        Constants.isAdsDisabled = false;
        controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
        launcher = controller.get();
        PrefsLoader.prefs = launcher.getPreferences("KnockDown");
        return launcher;
    }

    /**
     * Fires the type on the game's static listener manager, as game code would; it does not wait
     * for any work the handler posts.
     */
    private static void call(ListenerType type) {
        MainGame.listenerManager.call(type);
    }

    // Runs the game thread's posted work and the main looper until done holds (about 10 s at most).
    public static void await(AndroidLauncher launcher, BooleanSupplier done) throws InterruptedException {
        // Each round is at most one drain, one idle and a 10 ms sleep, and the loop stops as soon
        // as done holds, so a condition that is already true costs no round.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Array<Runnable> queued;
            // The list is copied and cleared under its own lock, then run outside it, so runnables
            // that post more work do not change the list being iterated; anything they post is
            // picked up next round.
            synchronized (launcher.getRunnables()) {
                queued = new Array<>(launcher.getRunnables());
                launcher.getRunnables().clear();
            }
            for (Runnable runnable : queued) runnable.run();
            // Idling runs whatever the drained runnables or other threads posted to the UI thread.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reached with done still false only after all 1000 rounds, so the test fails here.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Exact match on the whole message, not a prefix; debug lines for a tag are captured only
     * after ShadowLog.setLoggable, as the tests below call it.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
    }

    // The intent inside the chooser the launcher started last.
    private Intent shared() {
        // Idles first so a share posted to the main thread has started its chooser;
        // getNextStartedActivity also takes the intent off the queue, so each call sees the next
        // share.
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Idles after the click so handlers posted by the dialog have run before the next assertion.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    @Test
    public void launchShowsTheGameWithTheBannerOverIt() {
        launch(null);
        assertTrue(Platform.get() instanceof AndroidPlatform);
        assertTrue(launcher.getApplicationListener() instanceof MainGame);
        assertNotNull(launcher.getBilling());
        assertEquals("1.0 (1)", Constants.appVersion);
        // The first child of android.R.id.content is the launcher's own layout: GL surface at
        // index 0, then the ad banner at index 1, drawn over it.
        ViewGroup layout = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
        assertSame(launcher.getAdmobAds().bannerView, layout.getChildAt(1));
    }

    @Test
    public void backAsksBeforeLeaving() {
        // The first back press is answered No and the activity keeps running; the second is
        // answered Yes and finishes it.
        launch(null).onBackPressed();
        click(BUTTON_NEGATIVE);
        assertFalse(launcher.isFinishing());
        launcher.onBackPressed();
        click(BUTTON_POSITIVE);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void gameLinksReachTheGame() {
        // takeLink reads and clears, as the final assertNull relies on, so this drains any link
        // left by an earlier test.
        Platform.takeLink();
        String link = ChallengeLink.level(23, 31.2f, "Ana").url();
        launch(view(link));
        assertEquals(link, Platform.takeLink());
        controller.newIntent(view("https://gamestudio.example/g/abc1234"));
        assertEquals("https://gamestudio.example/g/abc1234", Platform.takeLink());
        // A link on another host, one with another scheme, and one replayed from recents are all
        // ignored, so the final take finds nothing.
        controller.newIntent(view("https://other.example/g/abc1234"));
        controller.newIntent(view("ftp://gamestudio.example/g/abc1234"));
        controller.newIntent(view(Platform.WEB_URL).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY));
        assertNull(Platform.takeLink());
    }

    @Test
    public void shareEventsStartAChooser() {
        launch(null);
        // SHARE sends plain text ending in this package's store id; SHARE_IMAGE sends
        // GameWorld.screenshot_fh, and a file under getFilesDir maps to the files/ path of the
        // app's FileProvider URI.
        call(SHARE);
        assertTrue(shared().getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.zalvevik.gulelcraft"));
        GameWorld.screenshot_fh = new FileHandle(new File(launcher.getFilesDir(), "shot.png"));
        call(SHARE_IMAGE);
        assertEquals(Uri.parse("content://com.zalvevik.gulelcraft.fileprovider/files/shot.png"),
                shared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void adEventsReachTheAdsUnlessRemoved() throws Exception {
        View banner = launch(null).getAdmobAds().bannerView;
        call(SHOW_BANNER_AD);
        // Visibility changes through posted work, so it is awaited rather than asserted at once.
        await(launcher, () -> banner.getVisibility() == View.VISIBLE);
        call(HIDE_BANNER_AD);
        // The interstitial event is fired again each round until some dialog shows.
        await(launcher, () -> {
            call(SHOW_INTERSTITIAL_AD);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        // With ads disabled, neither event shows anything: the banner stays GONE from the earlier
        // HIDE_BANNER_AD, and the latest dialog is still the dismissed interstitial.
        Constants.isAdsDisabled = true;
        call(SHOW_BANNER_AD);
        call(SHOW_VIDEO_ADMOB);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertSame(first, ShadowDialog.getLatestDialog());
        Constants.isAdsDisabled = false;
        // Once ads are enabled again, the rewarded video shows a dialog at once, without await.
        call(SHOW_VIDEO_ADMOB);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void billingAndAnalyticsEventsRun() throws Exception {
        launch(null);
        ShadowLog.setLoggable("GulelCraftEvents", Log.DEBUG);
        call(ANALYTICS_TRACK);
        assertTrue(logged("GulelCraftEvents", "app_open"));
        call(BILLING_SETUP);
        // The purchase is launched only after setup has logged its purchase query, then the looper
        // is idled once more.
        await(launcher, () -> logged("BillingClient", "queryPurchases"));
        shadowOf(getMainLooper()).idle();
        call(PURCHASE_REMOVE_ADS);
        assertTrue(logged("BillingClient", "launchBillingFlow remove_ads"));
    }

    @Test
    public void platformSharesChoosesAndReachesAds() throws Exception {
        launch(null);
        Platform platform = Platform.get();
        // A non-empty text is shared as it is, an empty text falls back to the link, and with null
        // text and an empty link nothing is started at all.
        platform.share("hi", "https://gamestudio.example/m/1");
        assertEquals("hi", shared().getStringExtra(Intent.EXTRA_TEXT));
        platform.share("", "https://gamestudio.example/m/1");
        assertEquals("https://gamestudio.example/m/1", shared().getStringExtra(Intent.EXTRA_TEXT));
        platform.share(null, "");
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // 9 is no valid index, so it shows that the neutral click reports nothing at once; the
        // pick arrives later through posted work as index 1.
        int[] picked = {9};
        platform.choose("Pick", "One", new String[]{"a", "b", "c"}, index -> picked[0] = index);
        click(BUTTON_NEUTRAL);
        assertEquals(9, picked[0]);
        await(launcher, () -> picked[0] == 1);
        platform.choose("Pick", "One", new String[]{"a", "b", "c"}, index -> picked[0] = index);
        // Cancelling the dialog reports -1 through the same posted path.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        await(launcher, () -> picked[0] == -1);

        ShadowLog.setLoggable("GulelCraftEvents", Log.DEBUG);
        // The name is logged followed by key=value pairs; the trailing unpaired "x" is dropped,
        // giving "lvl id=3".
        platform.logEvent("lvl", "id", "3", "x");
        assertTrue(logged("GulelCraftEvents", "lvl id=3"));
        // showPrivacyOptions is called again each round until the ads layer logs that no form is
        // required.
        await(launcher, () -> {
            platform.showPrivacyOptions();
            return logged("AdmobAds", "Privacy options form: Privacy options form is not required.");
        });
        assertFalse(platform.privacyOptionsRequired());
        // The graphics height is forced to 1000 px by reflection so the fraction has a known
        // divisor: more than 0.04 means a banner taller than 40 px.
        java.lang.reflect.Field height = AndroidGraphics.class.getDeclaredField("height");
        height.setAccessible(true);
        height.setInt(launcher.getGraphics(), 1000);
        assertTrue(platform.bannerScreenFraction() > 0.04f);
    }

    // Signs in through the Facebook dialog the platform starts.
    private void signInThroughDialog() throws Exception {
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), started.getComponent().getClassName());
        // The Facebook activity is built from the very intent the launcher started, and the first
        // view of its content is clicked to answer it.
        Activity dialog = Robolectric.buildActivity(FacebookActivity.class, started).setup().get();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // receiveResult delivers the dialog's result code and intent to the launcher as
        // onActivityResult, where the sign-in continues.
        shadowOf(launcher).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        await(launcher, Account::isSignedIn);
    }

    @Test
    public void accountSignsInSignsOutAndDeletes() throws Exception {
        launch(null);
        // A random user id and key on each run keep this account apart from any saved by earlier
        // runs.
        Constants.user_id = UUID.randomUUID().toString();
        Constants.player_key = UUID.randomUUID().toString();
        Account.onLaunch();
        // onLaunch offers Facebook asynchronously, so the offer is awaited before opening the
        // account.
        await(launcher, Account::facebookOffered);
        Account.open();
        signInThroughDialog();
        // While signed in, opening the account shows an alert whose positive button signs out.
        Account.open();
        click(BUTTON_POSITIVE);
        await(launcher, () -> !Account.isSignedIn());
        // Signing out through Facebook forgot its token, so the dialog comes again.
        Account.open();
        signInThroughDialog();
        // The neutral button leads to a confirmation alert; it is awaited until its positive
        // button reads "Delete", then pressed to delete the account and sign out.
        Account.open();
        click(BUTTON_NEUTRAL);
        await(launcher, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).getText().equals("Delete"));
        click(BUTTON_POSITIVE);
        await(launcher, () -> !Account.isSignedIn());
        assertEquals("Your account and its data were deleted.", Account.takeNotice());
    }
}
