// Stand-in for the ads SDK: the client utilities.
package com.google.android.gms.internal.ads;

public final class yw0 {
}
