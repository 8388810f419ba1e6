// Stand-in for the Google Mobile Ads SDK, which cannot be had here.
package t1;

import com.google.android.gms.internal.ads.Flag;

/** The flag registry; b() reads a flag's value. */
public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    public static f_2 c() {
        return INSTANCE;
    }

    public Object b(Flag flag) {
        return flag.e();
    }
}
