package m1;

/** Stand-in for the Google Mobile Ads SDK, which cannot be had here. A load error. */
public class l_2 {
}
