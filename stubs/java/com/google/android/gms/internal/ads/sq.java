// Stand-in for the ads SDK: a loaded interstitial. Shown, it is a dialog over the activity; its
// dismissal is reported through the full-screen callback set on its handle.
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Dialog;

import f4.k0_2;

public final class sq extends l4.a_2 {
    public final k0_2 c = new k0_2();

    @Override
    public void b(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setOnDismissListener(d -> c.a.a.onAdDismissedFullScreenContent());
        dialog.show();
    }
}
