package d3;

/** Stand-in for the Google sign-in client internals, which cannot be had here. A sign-in response. */
public class c_2 {
}
