/*
 * Keeps one Handler bound to the main looper and posts delayed tasks to it; the handler is
 * package-visible so SessionCleaner can drop everything queued on it.
 */
package im.crisp.client.internal.threading;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts the SDK's work to the main thread.
 */
public final class Handlers {

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Handlers() {
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
