// Stand-in for the Google sign-in client internals, which cannot be had here.
package k2;

import android.content.Context;
import android.os.Looper;

/** An API: f_2 is its client, a_3 builds one. */
public final class a_2 {
    public interface f_2 {
    }

    public abstract static class a_3 {
        public abstract f_2 a(Context context, Looper looper, m2.b_2 clientSettings, Object options,
                k2.f_2.a_2 connectionCallbacks, k2.f_2.b_2 connectionFailedListener);
    }
}
