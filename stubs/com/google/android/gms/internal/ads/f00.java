// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package com.google.android.gms.internal.ads;

/** Holds the background-load flag k. */
public final class f00 {
    public static final Flag k = new Flag();
}
