/*
 * Ties screen lifecycles to the chat session: start joins the shared session manager with the
 * application context rather than the screen, so the manager keeps a context that outlives it, and
 * stop does nothing.
 */
package im.crisp.client.internal.lifecycle;

import android.content.Context;

import im.crisp.client.internal.session.SessionManager;

/**
 * Follows the SDK's screens: a starting screen joins the chat session for the configured website.
 */
public final class AppLifecycleTracker {

    private AppLifecycleTracker() {
    }

    public static void start(Context context) {
        SessionManager.getInstance().join(context.getApplicationContext());
    }

    /** The session stays joined while the app runs, so a stopping screen leaves it as it is. */
    public static void stop(Context context) {
    }
}
