/*
 * Implements Platform for Android by passing each request to the helpers held by AndroidLauncher:
 * Facebook for sign-in and sign-out, AdmobAds for banner size and privacy options, and
 * AnalyticsImp for events. Sharing and the choice dialog switch to the UI thread to build their
 * views. A tapped button or a cancel goes back to the game thread through Gdx.app.postRunnable, so
 * Choice.chosen always runs on the libGDX render thread.
 */
package com.zalvevik.gulelcraft;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.zalvevik.apis.AdmobAds;
import com.zalvevik.apis.AnalyticsImp;
import com.zalvevik.platform.Platform;

/**
 * Android implementation of {@link Platform}: the Facebook sign in, native
 * sharing, the pick dialog, ads privacy options and analytics.
 */
public class AndroidPlatform extends Platform {

	private static final String TAG = "AndroidPlatform";
	private static final String SHARE_TITLE = "Gulel Craft";
	private final AndroidLauncher activity;

	public AndroidPlatform(AndroidLauncher activity) {
		this.activity = activity;
	}

	@Override
	public boolean canSignIn(boolean offered) {
		// Sign-in is offered exactly when the caller says Facebook is offered.
		return offered;
	}

	@Override
	public void signIn(boolean silent) {
		// silent is ignored, and every call starts the Facebook login.
		activity.getFacebook().login();
	}

	@Override
	public void signOutProviders() {
		activity.getFacebook().logout();
	}

	@Override
	public float bannerScreenFraction() {
		final AdmobAds ads = activity.getAdmobAds();
		// Without an ad helper, no screen space is set aside for a banner.
		return ads != null ? ads.bannerScreenFraction() : 0f;
	}

	@Override
	public boolean privacyOptionsRequired() {
		final AdmobAds ads = activity.getAdmobAds();
		return ads != null && ads.isPrivacyOptionsRequired();
	}

	@Override
	public void showPrivacyOptions() {
		final AdmobAds ads = activity.getAdmobAds();
		if (ads != null) ads.showPrivacyOptionsForm();
	}

	@Override
	public void logEvent(String name, String... params) {
		final AnalyticsImp analytics = activity.getAnalytics();
		// If the activity has no analytics object yet, the event is dropped.
		if (analytics != null) analytics.logEvent(name, params);
	}

	@Override
	public void share(String text, String link) {
		// Text wins when it is non-empty. Otherwise the link itself is shared as plain text,
		// and nothing happens if both are null or empty.
		final String shared = (text != null && text.length() > 0) ? text : link;
		if (shared == null || shared.length() == 0) return;
		activity.runOnUiThread(() -> shareNow(shared));
	}

	private void shareNow(String message) {
		final Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, message);
		send.putExtra(Intent.EXTRA_TITLE, SHARE_TITLE);
		try {
			// The chooser asks the user each time. If no app can take plain text, the failure is
			// only logged and the user sees nothing.
			activity.startActivity(Intent.createChooser(send, SHARE_TITLE));
		} catch (ActivityNotFoundException ex) {
			Log.w(TAG, "No app can share text", ex);
		}
	}

	@Override
	public void choose(String title, String message, String[] labels, Choice choice) {
		activity.runOnUiThread(() -> buildChoiceDialog(title, message, choice, labels));
	}

	// Positive button is the first label, negative the last, neutral the second; cancel gives -1.
	private void buildChoiceDialog(String title, String message, Choice choice, String[] labels) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(activity,
				android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
				.setTitle(title)
				.setMessage(message)
				.setOnCancelListener((d) -> deliverCancel(choice, d));
		// labels needs at least one entry, and that entry is always the positive button and index
		// 0.
		dialog.setPositiveButton(labels[0], (d, which) -> deliverFirst(choice, d, which));
		// For {"Yes","Maybe","No"}, Yes gives 0, Maybe (neutral) gives 1 and No (negative) gives
		// 2. For {"OK","Cancel"} there is no neutral button and Cancel gives 1. With four or more
		// labels, those between the second and the last get no button.
		if (labels.length > 1) {
			dialog.setNegativeButton(labels[labels.length - 1],
					(d, which) -> deliverLast(choice, labels, d, which));
		}
		if (labels.length > 2) {
			dialog.setNeutralButton(labels[1], (d, which) -> deliverSecond(choice, d, which));
		}
		dialog.show();
	}

	private static void deliverFirst(Choice choice, DialogInterface dialog, int which) {
		deliver(choice, 0);
	}

	private static void deliverSecond(Choice choice, DialogInterface dialog, int which) {
		deliver(choice, 1);
	}

	private static void deliverLast(Choice choice, String[] labels,
			DialogInterface dialog, int which) {
		// The index matches the label shown on the negative button, so it changes with the array
		// length.
		deliver(choice, labels.length - 1);
	}

	private static void deliverCancel(Choice choice, DialogInterface dialog) {
		// Pressing back or tapping outside the dialog cancels it, and the game gets -1.
		deliver(choice, -1);
	}

	// Reports the pick on the game thread.
	private static void deliver(Choice choice, int index) {
		Gdx.app.postRunnable(() -> notifyChosen(choice, index));
	}

	private static void notifyChosen(Choice choice, int index) {
		choice.chosen(index);
	}
}
