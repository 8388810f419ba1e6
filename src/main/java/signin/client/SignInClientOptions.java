package signin.client;

/**
 * Options accepted by SignInClientFactory.
 */
public final class SignInClientOptions {
}
