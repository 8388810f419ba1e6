package signin.client;

import android.content.Context;
import android.os.Looper;

final class UnsupportedSignInFactory extends k2.a_2.a_3 {
	UnsupportedSignInFactory() {
	}

	@Override
	public final k2.a_2.f_2 a(Context context, Looper looper, m2.b_2 clientSettings, Object options,
			k2.f_2.a_2 connectionCallbacks, k2.f_2.b_2 connectionFailedListener) {
		// This cast runs before the throw, so wrong-typed options raise ClassCastException rather
		// than NullPointerException.
		UnsupportedSignInOptions signInOptions = (UnsupportedSignInOptions) options;
		// This builder is not meant to be used; it always throws.
		throw null;
	}
}
