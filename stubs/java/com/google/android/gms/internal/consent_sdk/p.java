// Stand-in for the consent SDK: the settings of an available form. The stand-in's update offers
// none.
package com.google.android.gms.internal.consent_sdk;

public final class p {
}
