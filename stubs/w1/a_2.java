// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package w1;

import android.content.Context;

/** An interstitial; a load hands one back. */
public abstract class a_2 {
    public static void b(Context context, String adUnitId, m1.f_2 request, b_2 callback) {
        callback.b(new a_2() {
        });
    }
}
