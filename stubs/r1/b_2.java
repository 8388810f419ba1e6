package r1;

/** Stand-in for the Google Mobile Ads SDK, which cannot be had here. An initialization status. */
public class b_2 {
}
