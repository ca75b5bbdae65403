/*
 * Writes named events with key/value pairs to the Android debug log under one tag and does nothing
 * else; track records app_open.
 */
package com.zalvevik.apis;

import android.util.Log;

import com.zalvevik.gulelcraft.AndroidLauncher;

/** Logs analytics events locally. */
public class AnalyticsImp {
    private static final String TAG = "GulelCraftEvents";

    public AnalyticsImp(AndroidLauncher handler) {}

    public void onStart() {}

    public void track() {
        logEvent("app_open");
    }

    /**
     * Only when DEBUG logging is enabled for the tag; params pair up, and an odd last one is
     * dropped, so ("level", "3", "x") logs "key level=3".
     */
    public void logEvent(String key, String... params) {
        if (!Log.isLoggable(TAG, Log.DEBUG)) return;
        StringBuilder b = new StringBuilder(key);
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                b.append(' ').append(params[i]).append('=').append(params[i + 1]);
            }
        }
        Log.d(TAG, b.toString());
    }
}
