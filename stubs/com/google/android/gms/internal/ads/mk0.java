// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** b is the ads background executor. */
public final class mk0 {
    public static final Executor b = Executors.newSingleThreadExecutor();
}
