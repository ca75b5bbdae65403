// Stand-in for the consent SDK: drops the loader's shown form, so the next show loads anew.
package com.google.android.gms.internal.consent_sdk;

public final class h implements Runnable {
    private final o_2 formLoader;

    public h(int kind, o_2 formLoader) {
        this.formLoader = formLoader;
    }

    @Override
    public void run() {
        formLoader.d.set(null);
    }
}
