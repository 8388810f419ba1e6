// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package com.google.android.gms.internal.ads;

/** A boolean flag; off until set. */
public final class Flag {
    public boolean value;

    public Object e() {
        return value;
    }
}
