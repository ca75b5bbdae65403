// Stand-in for the Facebook login SDK's enum names, obfuscated into this package: names the
// login request's codes (see f3.q_2).
package com.google.android.gms.internal.ads;

public final class vo0 {
    private static final String[] BEHAVIOURS = {"NATIVE_WITH_FALLBACK"};
    private static final String[] AUDIENCES = {"only_me", "friends", "everyone"};
    private static final String[] TARGET_APPS = {"facebook"};

    /** Login behaviour; also the login activity's intent action. */
    public static String y(int behaviour) {
        return BEHAVIOURS[behaviour - 1];
    }

    public static String x(int audience) {
        return AUDIENCES[audience - 1];
    }

    public static String g(int targetApp) {
        return TARGET_APPS[targetApp - 1];
    }
}
