// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package com.google.android.gms.internal.ads;

import android.content.Context;

import ads.loader.AdLoadCallback;

/** A loader for one request; b() loads and hands itself to the callback as the ad. */
public final class ke0 {
    public final m1.b_2 request;
    public final Object options;

    public ke0(Context context, m1.b_2 request, Object options) {
        this.request = request;
        this.options = options;
    }

    public void b(AdLoadCallback callback) {
        callback.onAdLoaded(this);
    }
}
