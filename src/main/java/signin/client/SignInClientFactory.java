/*
 * Builds the client for this k2.a_2.a_3 by first casting the options to SignInClientOptions. It
 * then constructs the signin a_2 from the context, looper, true, the settings, the value k0
 * derives from those settings, and both connection listeners.
 */
package signin.client;

import android.content.Context;
import android.os.Looper;

final class SignInClientFactory extends k2.a_2.a_3 {
	SignInClientFactory() {
	}

	@Override
	public final k2.a_2.f_2 a(Context context, Looper looper, m2.b_2 clientSettings, Object options,
			k2.f_2.a_2 connectionCallbacks, k2.f_2.b_2 connectionFailedListener) {
		// Fails fast when the options are of the wrong type.
		SignInClientOptions signInOptions = (SignInClientOptions) options;
		return new com.google.android.gms.signin.internal.a_2(context, looper, true, clientSettings,
				com.google.android.gms.signin.internal.a_2.k0(clientSettings), connectionCallbacks,
				connectionFailedListener);
	}
}
