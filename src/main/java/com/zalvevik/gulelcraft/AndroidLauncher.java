/*
 * Runs the libGDX game inside an Android activity and connects it to the ad, billing, Facebook and
 * analytics helpers, both through listeners added to the game and through an AndroidPlatform
 * registered with Platform. onCreate sets things up in a fixed order: app version and debug flag
 * into Constants, then the game, analytics, the platform (registered before any link is
 * delivered), billing, ads, Facebook and listeners, and last the game view, which the ad helper
 * places in a RelativeLayout. Lifecycle callbacks pass on to those helpers. Web links from the
 * launch intent or onNewIntent reach the game only after a scheme and host check, and the back key
 * asks for confirmation before leaving.
 */
package com.zalvevik.gulelcraft;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.apis.AdmobAds;
import com.zalvevik.apis.AnalyticsImp;
import com.zalvevik.apis.Billing;
import com.zalvevik.apis.FacebookImp;
import com.zalvevik.hiddenattacks.MainGame;
import com.zalvevik.listeners.AnalyticsListener;
import com.zalvevik.listeners.BillingSetupListener;
import com.zalvevik.listeners.HideAdListener;
import com.zalvevik.listeners.ImageShareListener;
import com.zalvevik.listeners.PostScoreListener;
import com.zalvevik.listeners.PurchaseRemoveAdsListener;
import com.zalvevik.listeners.ShareListener;
import com.zalvevik.listeners.ShowBannerAdListener;
import com.zalvevik.listeners.ShowInterstitialAdListener;
import com.zalvevik.listeners.ShowRewardedVideoAdListener;
import com.zalvevik.listeners.ShowVideoAdListener;
import com.zalvevik.platform.Platform;

public class AndroidLauncher extends AndroidApplication {

	private final AdmobAds admobAds = new AdmobAds();
	private final FacebookImp facebook = new FacebookImp();
	private MainGame app;
	private AnalyticsImp analytics;
	private AndroidPlatform platform;
	private Billing billing;

	// Set once the player confirms leaving, so the next back press exits.
	private boolean exit = false;

	public Billing getBilling() {
		return billing;
	}

	public AdmobAds getAdmobAds() {
		return admobAds;
	}

	public AnalyticsImp getAnalytics() {
		return analytics;
	}

	public FacebookImp getFacebook() {
		return facebook;
	}

	// Hands a web link to the game, unless the activity was relaunched from the recents list.
	private static void deliverGameLink(Intent intent) {
		if (intent == null) return;
		if (!Intent.ACTION_VIEW.equals(intent.getAction())) return;
		// A relaunch from recents replays the intent that first started the task, so without this
		// check an old link would be handed to the game again.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return;
		Uri link = intent.getData();
		if (link == null || !isOurSite(link)) return;
		Platform.deliverLink(link.toString());
	}

	private static boolean isOurSite(Uri link) {
		String scheme = link.getScheme();
		String host = link.getHost();
		// Only http or https links to the game's site (the host of Platform.WEB_URL and the links
		// the game shares) count. Both compare ignoring case; a missing scheme or host never matches.
		boolean secure = "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
		boolean ours = "gamestudio.example".equalsIgnoreCase(host)
		            || "www.gamestudio.example".equalsIgnoreCase(host);
		return secure && ours;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook sees the result before the superclass does.
		facebook.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// The first press only shows the dialog. Its Leave button sets exit and calls this method
		// again, which then reaches the superclass and leaves.
		if (exit)
			super.onBackPressed();
		else
			runOnUiThread(this::showLeaveDialog);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, versionName "1.4" with version code 27 gives "1.4 (27)". It is an empty
		// string if the package lookup fails.
		Constants.appVersion = readAppVersion();
		// Debug tools are turned on only for builds marked debuggable in the manifest.
		Constants.debugTools = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		app = new MainGame(false);
		analytics = new AnalyticsImp(this);
		platform = new AndroidPlatform(this);
		Platform.set(platform);
		// A non-null bundle means the activity is being recreated with its original intent, which
		// was already delivered. So the link is read only on a fresh start, after Platform.set has
		// run.
		if (savedInstanceState == null) deliverGameLink(getIntent());
		billing = new Billing(this);
		admobAds.onCreate(this);
		facebook.onCreate(this);
		app.addListener(new ShowBannerAdListener(this));
		app.addListener(new HideAdListener(this));
		app.addListener(new ShowInterstitialAdListener(this));
		app.addListener(new ShowVideoAdListener(this));
		app.addListener(new ShowRewardedVideoAdListener(this));
		app.addListener(new ImageShareListener(this));
		app.addListener(new PurchaseRemoveAdsListener(this));
		app.addListener(new AnalyticsListener(this));
		app.addListener(new BillingSetupListener(this));
		app.addListener(new PostScoreListener(this));
		app.addListener(new ShareListener(this));
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;
		config.useAccelerometer = false;
		config.useCompass = false;
		// initializeForView returns the game view instead of setting it as content. addToView puts
		// it into rl, and rl becomes the content view.
		View gameView = initializeForView(app, config);
		RelativeLayout rl = new RelativeLayout(this);
		admobAds.addToView(gameView,rl);
		setContentView(rl);
	}

	@Override
	public void onDestroy() {
		admobAds.onDestroy();
		billing.onDestroy();
		// Platform is cleared only if it still holds this activity's instance, so a platform that
		// another instance of this activity has already set is kept.
		if (Platform.get() == platform) Platform.set(null);
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it instead of the launch
		// intent.
		setIntent(intent);
		deliverGameLink(intent);
	}

	@Override
	public void onPause() {
		admobAds.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		admobAds.onResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		analytics.onStart();
	}

	private void showLeaveDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(AndroidLauncher.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
				.setTitle("Leave Gulel Craft?").
				setMessage("Your stars and levels are saved.").
				setPositiveButton("Leave", (dialog, which) -> {
					// exit must be set before the call below, or the dialog would just open again.
					exit = true;
					onBackPressed();
				}).
				setNegativeButton("Keep playing", null).
				create();
		alertDialog.show();
	}

	private String readAppVersion() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// API 28 and newer report the full long version code; older releases only have the int
			// versionCode field.
			long code = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
					? packageInfo.getLongVersionCode() : packageInfo.versionCode;
			return packageInfo.versionName + " (" + code + ")";
		} catch (PackageManager.NameNotFoundException notFound) {
			return "";
		}
	}

	public static void showToast(final AndroidLauncher mainActivity, final String message) {
		//Should be run on ui thread
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				makeToast(mainActivity, message);
			}
		});
	}

	/**
	 * Toast.makeText must run on the UI thread, so other threads reach it through showToast.
	 */
	private static void makeToast(final AndroidLauncher mainActivity, final String message) {
		Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
	}

}
