// Stand-in for the Google sign-in client internals, which cannot be had here.
package d3;

/** A sign-in response. */
public class c_2 {
}
