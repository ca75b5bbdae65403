/*
 * Drives account sign-in, sign-out and deletion by pairing the platform's provider sign-in with
 * server calls through Api, keeping all state in static fields. onLaunch runs once, fetches which
 * providers are offered and syncs progress if a provider is stored. open either starts a platform
 * sign-in or shows the account menu, and the platform later reports back through providerSignedIn
 * or providerSignInFailed. Sign-out and deletion both go through startOver, which clears the
 * stored provider and switches to a fresh random identity. Callers poll takeChanged and
 * takeNotice, which each return the pending value and reset it.
 */
package com.zalvevik.cloud;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.JsonValue;
import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.net.Api;
import com.zalvevik.platform.Platform;
import com.zalvevik.progress.Progress;


import java.util.UUID;

public final class Account {
    private static final String PIC = "account_pic";
    private static final String PROVIDER = "account_provider";
    /**
     * True while a sign-in or deletion is in flight; open does nothing while it is set.
     */
    private static boolean busy;
    /**
     * Set whenever identity, name or progress changes, and cleared only by takeChanged.
     */
    private static boolean changed;
    /**
     * Filled in from the signInOptions response; stays false until that request succeeds.
     */
    private static boolean facebookOffered;
    private static boolean launchDone;
    /**
     * Message waiting for the UI, or null when there is nothing to show.
     */
    private static String notice;

    private Account() {
    }

    public static boolean busy() {
        return busy;
    }

    public static boolean canSignIn() {
        return Platform.get().canSignIn(Account.facebookOffered());
    }

    /**
     * Removes only the stored provider and picture, so isSignedIn turns false; the player id and
     * key are left as they are.
     */
    private static void clearAccount() {
        Platform.get().signOutProviders();
        PrefsLoader.prefs.remove(PROVIDER);
        PrefsLoader.prefs.remove(PIC);
        PrefsLoader.prefs.flush();
    }

    private static void confirmDelete() {
        Platform.get().choose("Delete your account?", "This permanently deletes your account: your name, your maps, your best times and your cloud save. Stars on this phone are kept.", new String[]{"Delete", "Cancel"}, new Platform.Choice(){

            public void chosen(int choice) {
                // Index 0 is the "Delete" button, and "Cancel" does nothing.
                if (choice == 0) {
                    Account.deleteAccount();
                }
            }
        });
    }

    private static void deleteAccount() {
        busy = true;
        notice = "Deleting your account...";
        Api.postKeyed("deleteAccount", Api.q("player_id", Constants.user_id), new Api.Callback<Api.Response>(){

            @Override
            public void done(Api.Response response) {
                busy = false;
                // A 403 is handled the same as success, so the local account is reset in both
                // cases; any other outcome keeps the identity and only sets a message.
                if (response != null && (response.ok() || response.status == 403)) {
                    Account.startOver("Your account and its data were deleted.");
                    return;
                }
                notice = "Could not delete your account right now. Check your connection and try again.";
            }
        });
    }

    public static boolean facebookOffered() {
        // The debug tools flag makes Facebook available even when the server has not offered it.
        return facebookOffered || Constants.debugTools;
    }

    public static boolean isSignedIn() {
        // Signed in means a non-empty provider name is stored in prefs.
        return Account.provider().length() > 0;
    }

    public static void onLaunch() {
        if (launchDone) {
            return;
        }
        launchDone = true;
        // The request runs asynchronously, so facebookOffered may still be false when the sync
        // below starts.
        Api.get("signInOptions", "", new Api.Callback<Api.Response>(){

            @Override
            public void done(Api.Response response) {
                JsonValue jsonValue = response == null || !response.ok() ? null : response.json();
                // A failed request or a missing "facebook" key both leave Facebook switched off.
                facebookOffered = jsonValue != null && jsonValue.getBoolean("facebook", false);
            }
        });
        if (Account.isSignedIn()) {
            Account.sync();
        }
    }

    public static void open() {
        String title;
        // Ignoring taps while busy keeps a second sign-in from starting.
        if (busy) {
            return;
        }
        if (!Account.isSignedIn()) {
            if (!Account.canSignIn()) {
                notice = "Sign-in needs an internet connection. Try again in a moment.";
                return;
            }
            // Set before the platform call; only the login callback in providerSignedIn or
            // providerSignInFailed clears it.
            busy = true;
            Platform.get().signIn(Account.facebookOffered());
            return;
        }
        // Any provider other than "apple" is shown as Facebook.
        String providerName = Account.provider().equals("apple") ? "Apple" : "Facebook";
        String playerName = Progress.playerName();
        if (playerName.length() > 0) {
            title = "Signed in as " + playerName;
        } else {
            title = "Signed in";
        }
        Platform.get().choose(title, "Signed in with " + providerName + ". Sign in on another phone to play with your maps, times and stars there.", new String[]{"Sign out", "Delete my account", "Cancel"}, new Platform.Choice(){

            public void chosen(int choice) {
                // The indices follow the button order: 0 signs out, 1 asks to confirm deletion,
                // and 2 (Cancel) does nothing.
                if (choice == 0) {
                    Account.signOut();
                    return;
                }
                if (choice == 1) {
                    Account.confirmDelete();
                }
            }
        });
    }

    public static String pictureId() {
        return PrefsLoader.prefs.getString(PIC, "");
    }

    private static String progressForm() {
        // Builds player_id=…&levels=…&unlocked=N; the unlocked count is appended directly, without
        // Api.q.
        return Api.q("player_id", Constants.user_id) + "&" + Api.q("levels", Progress.cloudLevels()) + "&unlocked=" + Progress.unlocked();
    }

    public static String provider() {
        Preferences preferences = PrefsLoader.prefs;
        // Returning an empty string while prefs are not loaded makes isSignedIn report false.
        if (preferences == null) return "";
        return preferences.getString(PROVIDER, "");
    }

    public static void providerSignInFailed(String notice) {
        busy = false;
        // A null or empty message keeps any notice already pending, which is how FacebookDispatch
        // code 0 only clears busy.
        if (notice != null && notice.length() > 0) {
            Account.notice = notice;
        }
    }

    public static void providerSignedIn(final String provider, String token, String name) {
        busy = true;
        // Local progress goes with the token so the server has it at login.
        Api.postKeyed("login", Api.q("provider", provider) + "&" + Api.q("token", token) + "&" + Api.q("name", name == null ? "" : name) + "&" + Account.progressForm(), new Api.Callback<Api.Response>(){

            @Override
            public void done(Api.Response response) {
                Account.busy = false;
                JsonValue jsonValue = response == null || !response.ok() ? null : response.json();
                if (jsonValue != null && jsonValue.getBoolean("ok", false)) {
                    String playerId = jsonValue.getString("player_id", "");
                    String key = jsonValue.getString("key", "");
                    // The identity is switched when the server returns a different id, or a new
                    // key for the same id. For example, the same id with an empty key leaves
                    // everything as it is, and a new id with no key keeps the current key.
                    if (playerId.length() > 0 && (!playerId.equals(Constants.user_id) || key.length() > 0)) {
                        Account.useIdentity(playerId, key.length() > 0 ? key : Constants.player_key);
                    }
                    // The provider is stored only on success, and that is what makes isSignedIn
                    // true.
                    PrefsLoader.prefs.putString(Account.PROVIDER, provider);
                    PrefsLoader.prefs.putString(Account.PIC, jsonValue.getString("pic", ""));
                    PrefsLoader.prefs.flush();
                    String playerName = jsonValue.getString("name", "");
                    if (playerName.length() > 0) {
                        Progress.setPlayerName(playerName);
                    }
                    // If the response has no unlocked count, 1 is used.
                    Progress.mergeCloud(jsonValue.getInt("unlocked", 1), jsonValue.get("levels"));
                    JsonValue attached = jsonValue.get("attached");
                    int attachedMaps = 0;
                    if (attached != null) {
                        attachedMaps = attached.getInt("maps", 0);
                    }
                    int attachedLevels = 0;
                    if (attached != null) {
                        attachedLevels = attached.getInt("levels", 0);
                    }
                    String nameSuffix = playerName.length() > 0 ? ", " + playerName : "";
                    // If both attached counts are zero, the message depends on "restored". For
                    // example, maps=0 and levels=3 gives "Your old levels are back.".
                    if (attachedMaps <= 0 && attachedLevels <= 0) {
                        if (jsonValue.getBoolean("restored", false)) {
                        	Account.notice = "Welcome back" + nameSuffix + "! Your maps and stars are here now.";
                        } else {
                        	Account.notice = "Signed in" + nameSuffix + ". Sign in on any phone to get your maps back.";
                        }
                    } else {
                    	Account.notice = "Welcome back" + nameSuffix + "! Your old " + (attachedMaps > 0 ? "maps and levels" : "levels") + " are back.";
                    }
                    Account.changed = true;
                    return;
                }
                // Every failure also signs the platform providers out, so the next attempt starts
                // fresh.
                Platform.get().signOutProviders();
                // A null response means the request got no answer, while a 401 means the sign-in
                // itself was rejected.
                if (response == null) {
                	Account.notice = "No internet connection. Please try again.";
                    return;
                }
                if (response.status == 401) {
                	Account.notice = "That sign-in did not work. Please try again.";
                    return;
                }
                Account.notice = "Sign-in is not working right now. Please try again later.";
            }
        });
    }

    public static void signOut() {
        if (!Account.isSignedIn()) {
            return;
        }
        // The logout result is ignored because of the null callback, and the local reset happens
        // right away without waiting for the server.
        Api.postKeyed("logout", Api.q("player_id", Constants.user_id), null);
        Account.startOver("Signed out. Your stars stay here; sign in again to get your maps back.");
    }

    private static void startOver(String notice) {
        Account.clearAccount();
        // Both values are new random UUIDs; the key has its dashes removed, leaving 32 hex
        // characters.
        Account.useIdentity(UUID.randomUUID().toString(), UUID.randomUUID().toString().replace("-", ""));
        Progress.setPlayerName("");
        Account.notice = notice;
        changed = true;
    }

    private static void sync() {
        Api.postKeyed("sync", progressForm(), new Api.Callback<Api.Response>(){

            @Override
            public void done(Api.Response response) {
                // Stops if the player signed out while the request was running.
                if (response == null || !Account.isSignedIn()) {
                    return;
                }
                // A 403 throws away the local identity, the same as a sign-out.
                if (response.status == 403) {
                    Account.startOver("You were signed out. Sign in again to get your maps back.");
                    return;
                }
                JsonValue jsonValue = response.ok() ? response.json() : null;
                if (jsonValue != null) {
                    // When the account is no longer linked, only the provider is cleared and the
                    // current identity is kept, unlike startOver.
                    if (!jsonValue.getBoolean("linked", true)) {
                        Account.clearAccount();
                        changed = true;
                        return;
                    }
                    // The merge counts as a change if mergeCloud reports one or if the server's
                    // name differs from the local name.
                    boolean merged = Progress.mergeCloud(jsonValue.getInt("unlocked", 1), jsonValue.get("levels"));
                    String name = jsonValue.getString("name", "");
                    if (name.length() > 0 && !name.equals(Progress.playerName())) {
                        Progress.setPlayerName(name);
                        merged = true;
                    }
                    if (merged) {
                        changed = true;
                        return;
                    }
                }
            }
        });
    }

    /**
     * Read-and-clear, so each change is reported once.
     */
    public static boolean takeChanged() {
        boolean wasChanged = changed;
        changed = false;
        return wasChanged;
    }

    /**
     * Read-and-clear; returns null when no message is pending.
     */
    public static String takeNotice() {
        String current = notice;
        notice = null;
        return current;
    }

    /**
     * The key goes to prefs and the id through saveUserId before the in-memory copies are updated.
     */
    private static void useIdentity(String user_id, String player_key) {
        PrefsLoader.prefs.putString("player_key", player_key);
        PrefsLoader.saveUserId(user_id);
        Constants.user_id = user_id;
        Constants.player_key = player_key;
        // Resets the creator-plays counter to -1 whenever the identity changes.
        Progress.setCreatorPlaysSeen(-1);
    }

}
