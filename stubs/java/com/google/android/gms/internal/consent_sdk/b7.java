// Stand-in for the consent SDK: a provider of one of its objects.
package com.google.android.gms.internal.consent_sdk;

public interface b7 {
    Object c();
}
