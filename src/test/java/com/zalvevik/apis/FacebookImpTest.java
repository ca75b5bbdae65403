package com.zalvevik.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.facebook.FacebookActivity;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.cloud.Account;
import com.zalvevik.gulelcraft.AndroidLauncher;
import com.zalvevik.gulelcraft.AndroidLauncherTest;
import com.zalvevik.Headless;

import java.util.UUID;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FacebookImpTest {
    private AndroidLauncher launcher;
    private FacebookImp facebook;

    @BeforeClass
    public static void startServer() throws Exception {
        Headless.serve();
    }

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        PrefsLoader.prefs = launcher.getPreferences("KnockDown");
        // Random ids make each test a new player on the shared server.
        Constants.user_id = UUID.randomUUID().toString();
        Constants.player_key = UUID.randomUUID().toString();
        facebook = launcher.getFacebook();
        // Called only to clear any pending notice; the value is dropped.
        Account.takeNotice();
    }

    // Logs in and ends the login dialog by clicking Continue or going back.
    private void loginThroughDialog(boolean proceed) throws Exception {
        facebook.login();
        // Robolectric records the started activity instead of running it, so the dialog is built
        // from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // Continue is taken to be the first child of the dialog's content view.
        if (proceed) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        else dialog.onBackPressed();
        // The dialog's result code and intent go back to the launcher as if the system returned
        // them.
        shadowOf(launcher).receiveResult(started.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // After proceeding, the wait is for sign-in; after backing out, it is only for the queued
        // work to finish.
        AndroidLauncherTest.await(launcher, proceed ? Account::isSignedIn : this::idle);
    }

    private boolean idle() {
        // True once the launcher has no queued runnables left.
        return launcher.getRunnables().isEmpty();
    }

    @Test
    public void loginSignsInThenStoredTokenSkipsDialogAndLogoutSignsOut() throws Exception {
        loginThroughDialog(true);
        assertTrue(Account.isSignedIn());
        assertEquals("facebook", Account.provider());

        AndroidLauncherTest.await(launcher, this::idle);
        // With a token stored, no activity starts and exactly one runnable is queued instead.
        facebook.login();
        assertNull(shadowOf(launcher).getNextStartedActivityForResult());
        assertEquals(1, launcher.getRunnables().size);

        Account.signOut();
        assertFalse(Account.isSignedIn());
        // After sign-out the next login opens the dialog again.
        facebook.login();
        assertEquals(FacebookActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void signingInAgainAfterSignOutGetsTheAccountBack() throws Exception {
        loginThroughDialog(true);
        // Signing out gives a new user id; signing in again must bring back the earlier one.
        String player = Constants.user_id;
        Account.signOut();
        assertFalse(player.equals(Constants.user_id));
        loginThroughDialog(true);
        assertEquals(player, Constants.user_id);
    }

    @Test
    public void cancelledLoginStaysSignedOut() throws Exception {
        loginThroughDialog(false);
        assertFalse(Account.isSignedIn());
        // A cancelled login leaves no notice, unlike a failed result.
        assertNull(Account.takeNotice());
    }

    @Test
    public void resultWithoutTokenFails() throws Exception {
        facebook.login();
        // RESULT_OK with a null intent carries no token; the test expects a failure notice and no
        // sign-in.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        AndroidLauncherTest.await(launcher, this::idle);
        assertFalse(Account.isSignedIn());
        assertEquals("Facebook sign-in failed. Please try again.", Account.takeNotice());
    }
}
