// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package m1;

/** The ad format a load asks for. */
public class b_2 {
}
