// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package w1;

/** Told how an interstitial load ended: a() failed, b() loaded. */
public abstract class b_2 {
    public void a(m1.l_2 error) {
    }

    public void b(a_2 ad) {
    }
}
