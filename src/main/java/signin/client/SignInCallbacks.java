/*
 * Extends k2.a_2.f_2 with two callbacks: one takes a d3.c_2 result, the other reports
 * disconnection.
 */
package signin.client;

public interface SignInCallbacks extends k2.a_2.f_2 {
	void onSignInResult(d3.c_2 resultProto);

	void onDisconnected();
}
