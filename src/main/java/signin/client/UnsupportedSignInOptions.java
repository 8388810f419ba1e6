package signin.client;

/**
 * Options named by UnsupportedSignInFactory.
 */
public final class UnsupportedSignInOptions {
}
