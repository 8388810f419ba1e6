// Stand-in for the Google sign-in client internals, which cannot be had here.
package m2;

import android.os.Bundle;

/** Client settings; a() is the sign-in options bundle. */
public class b_2 {
    private final Bundle signInOptions = new Bundle();

    public Bundle a() {
        return signInOptions;
    }
}
