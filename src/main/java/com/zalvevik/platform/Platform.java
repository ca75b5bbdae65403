package com.zalvevik.platform;

import com.badlogic.gdx.Gdx;

/**
 * The entry points the shared code has into anything native.
 *
 * Each method has a default below, used when no native implementation
 * is installed.
 */
public class Platform {
    public static final String PLAY_URL = "https://play.google.com/store/apps/details?id=com.example.gulelcraft";
    public static final String APP_STORE_URL = "https://apps.apple.com/app/idYOUR_APP_STORE_ID";
    /** The game's web page. */
    public static final String WEB_URL = "https://gamestudio.example/play/gulelcraft/";
    /**
     * Starts with the default so get() never returns null, even before set() is called.
     */
    private static Platform current = new Platform();
    /**
     * The link that opened the app, held here until something claims it
     * with {@link #takeLink()}. Only one link is kept.
     */
    private static String pendingLink;

    /** Installs the native implementation; null restores the default. */
    public static void set(Platform platform) {
        current = platform == null ? new Platform() : platform;
    }

    public static Platform get() {
        return current;
    }

    /** Records a link as it arrives; null or empty links are ignored. */
    public static synchronized void deliverLink(String url) {
        // A newer link replaces one not yet taken, so only the latest is kept.
        if (url != null && url.length() > 0) pendingLink = url;
    }

    public static synchronized boolean hasLink() {
        return pendingLink != null;
    }

    /** Returns the captured link, if any, and clears it. */
    public static synchronized String takeLink() {
        String link = pendingLink;
        pendingLink = null;
        return link;
    }

    // ---- Ads ---------------------------------------------------------

    /**
     * What fraction of the screen's height a banner ad occupies, measured
     * from the bottom, or 0 when no banner is showing.
     */
    public float bannerScreenFraction() { return 0f; }

    // ---- Consent -----------------------------------------------------

    public boolean privacyOptionsRequired() {
        return false;
    }

    public void showPrivacyOptions() {}

    // ---- Analytics ---------------------------------------------------

    public void logEvent(String name, String... params) {}

    // ---- Identity & cloud -------------------------------------------

    public boolean canSignIn(boolean google) {
        return false;
    }

    public void signIn(boolean google) {}

    public void signOutProviders() {}

    // ---- Dialogs -----------------------------------------------------

    /**
     * Presents a choice and reports back the index chosen, or -1 for
     * dismissed. The default always reports -1.
     */
    public void choose(String title, String message, String[] options, Choice choice) {
        // The callback runs at once, before choose() returns, so callers must be ready for it
        // inside this call.
        choice.chosen(-1);
    }

    public interface Choice {
        void chosen(int index);
    }

    // ---- Store presence ----------------------------------------------

    /** The store page of this game. */
    public String storeUrl() {
        // The default gives the Play Store page on every platform, iOS included.
        return PLAY_URL;
    }

    /**
     * Takes the player to another of our games: the Play Store on Android,
     * the App Store on iOS, and the game's web page everywhere else.
     */
    public void openGame(String androidPackage, String appleId, String webUrl) {
        // Needs Gdx.app and Gdx.net set up, so call it only after the application has started.
        switch (Gdx.app.getType()) {
            case Android:
                // referrer tags the install as coming from the cross-promo card.
                Gdx.net.openURI("https://play.google.com/store/apps/details?id="
                        + androidPackage + "&referrer=utm_source%3Dgulelcraft%26utm_medium%3Dcross_promo");
                break;
            case iOS:
                Gdx.net.openURI("https://apps.apple.com/app/id" + appleId);
                break;
            default:
                Gdx.net.openURI(webUrl);
                break;
        }
    }

    /** Shares text; the default only logs it. */
    public void share(String text, String link) {
        Gdx.app.log("Share", text);
    }
}
