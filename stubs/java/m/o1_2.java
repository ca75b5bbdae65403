// Stand-in for the consent SDK: the provider of a consent form.
package m;

import com.google.android.gms.internal.consent_sdk.a7;
import com.google.android.gms.internal.consent_sdk.b7;
import com.google.android.gms.internal.consent_sdk.k_2;
import com.google.android.gms.internal.consent_sdk.n_2;
import com.google.android.gms.internal.consent_sdk.x5_2;

public final class o1_2 implements b7 {
    public o1_2(x5_2 context, a7 handler, a7 formView, a7 executor, x5_2 form, n_2 client,
            a7 tracker) {
    }

    @Override
    public Object c() {
        return new k_2();
    }
}
