// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package m1;

/** A load error. */
public class l_2 {
}
