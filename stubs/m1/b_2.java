package m1;

/** Stand-in for the Google Mobile Ads SDK, which cannot be had here. The ad format a load asks for. */
public class b_2 {
}
