// Stand-in for the Google sign-in client internals, which cannot be had here.
package k2;

/** The API client's connection callbacks (a_2) and failure listener (b_2). */
public final class f_2 {
    public interface a_2 {
    }

    public interface b_2 {
    }
}
