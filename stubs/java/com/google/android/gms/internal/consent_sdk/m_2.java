// Stand-in for the consent SDK: hands a privacy options form listener the error of its reason.
package com.google.android.gms.internal.consent_sdk;

public final class m_2 implements Runnable {
    private static final String[] MESSAGES = {
            "No consent information.",
            "No privacy options form is available.",
            "Privacy options form is not required.",
            "No privacy options form is loaded."};

    private final w5.a_2 listener;
    private final int reason;

    public m_2(w5.a_2 listener, int reason) {
        this.listener = listener;
        this.reason = reason;
    }

    @Override
    public void run() {
        listener.a(new l1_2(reason, MESSAGES[reason]).a());
    }
}
