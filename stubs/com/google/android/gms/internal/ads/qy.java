// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package com.google.android.gms.internal.ads;

import android.content.Context;

/** c() initializes the flags; M8 is the executor flag. */
public final class qy {
    public static final Flag M8 = new Flag();
    public static boolean initialized = false;

    public static void c(Context context) {
        initialized = true;
    }
}
