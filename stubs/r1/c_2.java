// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package r1;

/** Told when initialization completes. */
public interface c_2 {
    void a(b_2 status);
}
