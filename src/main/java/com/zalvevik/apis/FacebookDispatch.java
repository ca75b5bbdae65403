/*
 * Maps a numeric action code to a failed Facebook sign-in report on Account when run as a
 * Runnable; code 0 clears the busy state without a message, and every other code also shows a
 * retry message.
 */
package com.zalvevik.apis;

import com.zalvevik.cloud.Account;

/** Runs one of the Facebook callback steps, chosen by {@link #action}. */
public final class FacebookDispatch
implements Runnable {
    public final int action;

    public FacebookDispatch(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                Account.providerSignInFailed("");
                return;
            }
            case 1: {
                Account.providerSignInFailed("Facebook sign-in failed. Please try again.");
                return;
            }
        }
        // Codes other than 0 and 1 end up here and behave the same as code 1.
        Account.providerSignInFailed("Facebook sign-in failed. Please try again.");
    }
}
