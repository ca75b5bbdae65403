// Stand-in for the consent SDK: the client of a consent form's view; the stand-in form has none.
package f4;

import com.google.android.gms.internal.consent_sdk.a7;
import com.google.android.gms.internal.consent_sdk.f_2;
import com.google.android.gms.internal.consent_sdk.x5_2;

public final class n_2 {
    public n_2(x5_2 context, a7 formView, a7 settings, f_2 config, x5_2 form, a7 executor) {
    }
}
