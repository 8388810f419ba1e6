// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package m1;

/** An ad request; a() hands its contents to the loaders. */
public class f_2 {
    public Object a() {
        return this;
    }

    /** Builds a request. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
