// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package m1;

import android.content.Context;

/** Initialization completes at once. */
public final class n_2 {
    public static void a(Context context, r1.c_2 listener) {
        listener.a(new r1.b_2());
    }
}
