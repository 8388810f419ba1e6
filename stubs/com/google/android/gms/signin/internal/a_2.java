// Stand-in for the Google sign-in client internals, which cannot be had here.
package com.google.android.gms.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

/** The sign-in client, built from its settings and their options bundle. */
public class a_2 implements k2.a_2.f_2 {
    public final m2.b_2 clientSettings;
    public final Bundle signInOptions;
    public final k2.f_2.a_2 connectionCallbacks;
    public final k2.f_2.b_2 connectionFailedListener;

    public a_2(Context context, Looper looper, boolean requireSignIn, m2.b_2 clientSettings, Bundle signInOptions,
            k2.f_2.a_2 connectionCallbacks, k2.f_2.b_2 connectionFailedListener) {
        this.clientSettings = clientSettings;
        this.signInOptions = signInOptions;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    public static Bundle k0(m2.b_2 clientSettings) {
        return clientSettings.a();
    }
}
