package com.google.android.gms.internal.ads;

/** Stand-in for the Google Mobile Ads SDK, which cannot be had here. Holds the background-load flag k. */
public final class f00 {
    public static final Flag k = new Flag();
}
