package im.crisp.client.internal.requests;

/**
 * Asks the chat servers to end the current session and start a new one.
 */
public final class SessionReset {
}
