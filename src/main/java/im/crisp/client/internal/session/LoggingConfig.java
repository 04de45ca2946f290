/*
 * Holds one process-wide switch for the SDK's own logging, off until set. It is volatile, so a
 * change made on one thread is seen by reads on any other.
 */
package im.crisp.client.internal.session;

/**
 * Whether the SDK writes its own log lines.
 */
public final class LoggingConfig {

    private static volatile boolean enabled;

    private LoggingConfig() {
    }

    public static void setEnabled(boolean enabled) {
        LoggingConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
