// Stand-in for the consent SDK: an error, made into a form error.
package com.google.android.gms.internal.consent_sdk;

public final class l1_2 {
    private final int code;
    private final String message;

    public l1_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public w5.e_2 a() {
        return new w5.e_2(code, message);
    }
}
