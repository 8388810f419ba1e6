// Stand-in for the Google consent SDK, which cannot be had here.
package com.google.ads.consent;

import android.content.Context;

/**
 * With no way to know the user's location it reports "in the EEA or unknown" until a test sets
 * the answer.
 */
public final class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    public static boolean inEeaOrUnknown = true;

    public static ConsentInformation e(Context context) {
        return INSTANCE;
    }

    public boolean h() {
        return inEeaOrUnknown;
    }
}
