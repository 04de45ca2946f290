/*
 * Removes every pending callback and message from the shared main-thread handler; a null token
 * matches all of them, whoever posted them.
 */
package im.crisp.client.internal.threading;

/**
 * Drops the main-thread work that the chat screen posted and has not run yet.
 */
public final class SessionCleaner {

    private SessionCleaner() {
    }

    public static void clear() {
        Handlers.MAIN.removeCallbacksAndMessages(null);
    }
}
