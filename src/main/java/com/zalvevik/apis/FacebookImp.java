/*
 * Signs players in with Facebook and reports the outcome to the Account class on the libGDX render
 * thread. onCreate must run first: it stores the activity and registers a login handler in a new
 * callback manager under the login request code. login and logout move to the UI thread; login
 * reuses a cached token that has not expired, or else builds a login request and starts
 * FacebookActivity for a result, which comes back through onActivityResult to a registered
 * handler. Success posts the token to Account.providerSignedIn, while cancel and error post
 * providerSignInFailed with an empty or a user-facing message.
 */
package com.zalvevik.apis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.facebook.FacebookActivity;
import com.google.android.gms.internal.ads.vo0;
import com.zalvevik.cloud.Account;
import com.zalvevik.gulelcraft.AndroidLauncher;

import e2.l_2;
import e2.m_2;
import e2.p;
import e2.s_2;

import f3.b0_2;
import f3.q_2;
import f3.v_2;
import f3.w_2;
import f3.x_2;
import f3.y_2;
import f3.z_2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import s6.n_2;

public class FacebookImp {
    private static final String TAG = "FacebookImp";
    /**
     * Only the public profile is requested; openid is added to the scopes at login.
     */
    private static final List<String> PERMISSIONS = Collections.singletonList("public_profile");

    private AndroidLauncher base;
    /**
     * Null until onCreate runs; onActivityResult ignores every result while it is null.
     */
    private m_2 callbackManager;

    /**
     * Passes the provider name facebook, the token and an empty third argument.
     */
    private static void reportSignedInProvider(String token) {
        Account.providerSignedIn("facebook", token, "");
    }

    /**
     * Each call makes a fresh callback manager, replacing the previous one and the handlers
     * registered in it.
     */
    public void onCreate(AndroidLauncher activity) {
        base = activity;
        callbackManager = new x2.h();
        final z_2 manager = z_2.a();
        final p<b0_2> loginCallback = new p<b0_2>() {
            @Override
            public void onSuccess(b0_2 loginResult) {
                signedIn(loginResult.a);
            }

            @Override
            public void onCancel() {
                // Cancel reports an empty message, unlike the error path below, which gives text
                // for the player.
                Gdx.app.postRunnable(() -> Account.providerSignInFailed(""));
            }

            @Override
            public void onError(s_2 exception) {
                Log.e(TAG, "Facebook login error", exception);
                Gdx.app.postRunnable(() -> Account.providerSignInFailed("Facebook sign-in failed. Please try again."));
            }
        };
        if (!(callbackManager instanceof x2.h)) {
            throw new s_2("Unexpected CallbackManager, please use the provided Factory.");
        }
        final x2.h callbacks = (x2.h) callbackManager;
        // performLoginTask computes the same request code when it starts the activity, so the
        // result of that launch finds this handler.
        final int requestCode = j2.a_2.c(1);
        final w_2 loginHandler = new w_2(manager, loginCallback);
        callbacks.a.put(requestCode, loginHandler);
    }

    /**
     * The instance map filled in onCreate is tried first; only when it has no handler for the code
     * is the shared static map read, under the same lock that performLoginTask holds when writing
     * it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final m_2 callbackManager = this.callbackManager;
        if (callbackManager != null) {
            final x2.f_2 handler = (x2.f_2) ((x2.h) callbackManager).a.get(requestCode);
            if (handler != null) {
                handler.a(data, resultCode);
                return;
            }
            final x2.f_2 staticHandler;
            synchronized (x2.h.b) {
                staticHandler = (x2.f_2) x2.h.c.get(requestCode);
            }
            if (staticHandler != null) {
                staticHandler.a(data, resultCode);
            }
        }
    }

    /**
     * Passes null to three SDK singletons and writes express_login_allowed as false with apply(),
     * which saves in the background; Account is not told of the logout.
     */
    private static void performLogout() {
        final z_2 manager = z_2.a();
        e2.g_2.f.p().c(null, true);
        s2.e_2.o(null);
        l_2.f.q().a(null, true);
        final SharedPreferences.Editor editor = manager.a.edit();
        editor.putBoolean("express_login_allowed", false);
        editor.apply();
    }

    private void performLoginTask() {
        final e2.a_2 accessToken = r2.e_2.c();
        // A cached token is reused, skipping the login screen, while the current time is not after
        // the Date held in its a field.
        if (accessToken != null && !new Date().after(accessToken.a)) {
            signedIn(accessToken);
            return;
        }
        final z_2 manager = z_2.a();
        final Activity activity = base;
        final Collection<String> permissions = PERMISSIONS;
        // Any permission that y_2.d flags ends the login with an exception before a request is
        // built.
        if (permissions != null) {
            for (String permission : permissions) {
                if (y_2.d(permission)) {
                    throw new s_2(j2.a_2.j("Cannot pass a publish or manage permission (", permission,
                            ") to a request for read authorization"));
                }
            }
        }

        // PKCE code verifier built from random allowed characters.
        final String nonce = UUID.randomUUID().toString();
        final Random random = new SecureRandom();
        // nextInt(86) yields 0 to 85, so the verifier is 43 to 128 characters long; a draw of 42,
        // for example, gives 85 characters.
        final int verifierLength = random.nextInt(86) + 43;
        final g7.c_2 lowerCase = new g7.c_2('a', 'z');
        final g7.c_2 upperCase = new g7.c_2('A', 'Z');
        ArrayList letters;
        if ((Object) lowerCase instanceof Collection) {
            letters = s6.h.q((Collection) (Object) lowerCase, upperCase);
        } else {
            letters = new ArrayList<>();
            n_2.k(letters, lowerCase);
            n_2.k(letters, upperCase);
        }
        final ArrayList allowedChars = s6.h.p(s6.h.p(s6.h.p(s6.h.p(s6.h.q(letters, new g7.c_2('0', '9')), '-'), '.'), '_'), '~');
        final ArrayList verifierChars = new ArrayList<>(verifierLength);
        // Each character is drawn on its own with SecureRandom, so characters may repeat.
        for (int i = 0; i < verifierLength; i++) {
            final Character character = (Character) allowedChars.get(random.nextInt(allowedChars.size()));
            verifierChars.add(character);
        }
        final String codeVerifier = s6.h.n(verifierChars, "", null, 62);
        // The UUID nonce must be non-empty and contain no space, and the verifier must pass
        // i2.i_2.i; failing either check throws.
        final boolean nonceValid = nonce.length() != 0 && nonce.indexOf(' ') < 0;
        if (!(nonceValid && i2.i_2.i(codeVerifier))) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        final HashSet<String> scopes;
        if (permissions != null) {
            scopes = new HashSet<>(permissions);
        } else {
            scopes = new HashSet<>();
        }
        scopes.add("openid");
        final Set<String> requestedScopes = Collections.unmodifiableSet(scopes);
        if (activity instanceof androidx.activity.result.h) {
            Log.w(z_2.d,
                    "You're calling logging in Facebook with an activity supports androidx activity result APIs. Please follow our document to upgrade to new APIs to avoid overriding onActivityResult().");
        }
        int challengeMethod = 2;
        String codeChallenge;
        // If deriving the challenge throws, the raw verifier is sent as the challenge and
        // challengeMethod stays 2 instead of becoming 1.
        try {
            codeChallenge = i2.i_2.d(codeVerifier);
            challengeMethod = 1;
        } catch (s_2 e) {
            codeChallenge = codeVerifier;
        }
        final Set permissionSet = s6.h.v(requestedScopes);
        final String applicationId = e2.z_2.b();
        final String authId = UUID.randomUUID().toString();
        x2.i_2.l();
        // A null SDK setting string becomes empty before it goes into the request.
        String sdkSetting = e2.z_2.f;
        if (sdkSetting == null) {
            sdkSetting = "";
        }
        x2.i_2.l();
        String sdkSettingExtra = e2.z_2.g;
        if (sdkSettingExtra == null) {
            sdkSettingExtra = "";
        }
        final q_2 request = new q_2(permissionSet, applicationId, authId, nonce, codeVerifier, codeChallenge,
                challengeMethod, sdkSetting, sdkSettingExtra);
        request.r = r2.e_2.f();
        request.v = null;
        request.w = false;
        request.y = false;
        request.z = false;

        // The start event is logged only when a logger exists and c3.a_2.b(logger) returns false;
        // any Throwable while logging goes to c3.a_2.a, so logging does not stop the login.
        final v_2 logger = y_2.a.c(activity);
        if (logger != null) {
            // request.y was set to false above, so the event name here is fb_mobile_login_start.
            final String eventName = request.y ? "foa_mobile_login_start" : "fb_mobile_login_start";
            if (!c3.a_2.b(logger)) {
                try {
                    final Bundle bundle = y_2.b(request.q);
                    // A JSONException leaves 6_extras unset, but the event is still logged.
                    try {
                        final JSONObject extras = new JSONObject();
                        extras.put("login_behavior", "NATIVE_WITH_FALLBACK");
                        extras.put("request_code", j2.a_2.c(1));
                        extras.put("permissions", TextUtils.join(",", request.b));
                        extras.put("default_audience", vo0.x(request.c));
                        extras.put("isReauthorize", request.r);
                        final String facebookVersion = logger.c;
                        if (facebookVersion != null) {
                            extras.put("facebookVersion", facebookVersion);
                        }
                        final int targetApp = request.x;
                        if (targetApp != 0) {
                            extras.put("target_app", vo0.g(targetApp));
                        }
                        bundle.putString("6_extras", extras.toString());
                    } catch (JSONException ignored) {
                    }
                    logger.a(bundle, eventName);
                } catch (Throwable e) {
                    c3.a_2.a(logger, e);
                }
            }
        }

        final x2.g_2 lock = x2.h.b;
        final int requestCode = j2.a_2.c(1);
        final x_2 resultCallback = new x_2(manager);
        // The result callback enters the shared static map only if the code has no entry yet, so
        // the first registration stays for later logins.
        synchronized (lock) {
            final HashMap callbacks = x2.h.c;
            if (!callbacks.containsKey(requestCode)) {
                callbacks.put(requestCode, resultCallback);
            }
        }
        final Intent intent = new Intent();
        intent.setClass(e2.z_2.a(), FacebookActivity.class);
        intent.setAction(vo0.y(request.a));
        final Bundle requestBundle = new Bundle();
        requestBundle.putParcelable("request", request);
        intent.putExtra("com.facebook.LoginFragment:Request", requestBundle);
        // The activity starts only when the package manager resolves the intent; if it does not,
        // or starting throws ActivityNotFoundException, the failure is passed to z_2.b and then
        // thrown to the caller.
        if (e2.z_2.a().getPackageManager().resolveActivity(intent, 0) != null) {
            try {
                activity.startActivityForResult(intent, j2.a_2.c(1));
                return;
            } catch (ActivityNotFoundException ignored) {
            }
        }
        final s_2 failure = new s_2("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
        z_2.b(activity, 3, null, failure, false, request);
        throw failure;
    }

    public void login() {
        // performLoginTask runs on the UI thread, where it may start an activity; an exception it
        // throws is not caught here.
        base.runOnUiThread(() -> performLoginTask());
    }

    public void logout() {
        base.runOnUiThread(() -> performLogout());
    }

    /**
     * The token string is read on the calling thread, and only that string is posted to the render
     * thread.
     */
    private void signedIn(e2.a_2 accessToken) {
        final String token = accessToken.e;
        Gdx.app.postRunnable(() -> reportSignedInProvider(token));
    }
}
