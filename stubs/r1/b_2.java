// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package r1;

/** An initialization status. */
public class b_2 {
}
