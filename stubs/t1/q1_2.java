// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package t1;

/** An ad unit; a() is its id. */
public class q1_2 {
    private final String id;

    public q1_2(String id) {
        this.id = id;
    }

    public String a() {
        return id;
    }
}
