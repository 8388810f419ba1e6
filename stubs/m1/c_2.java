// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package m1;

/** The banner's listener; p() is told when an ad has loaded. */
public abstract class c_2 {
    public void p() {
    }
}
