// Stand-in for the consent SDK: the form configuration the form pieces take.
package com.google.android.gms.internal.consent_sdk;

public final class f_2 {
}
