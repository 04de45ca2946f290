/*
 * Holds the name of one session event, and toString gives back exactly that name, which may be
 * null.
 */
package im.crisp.client.data;

/**
 * A named event pushed into the session with Crisp.pushSessionEvent(s).
 */
public final class SessionEvent {

    private final String name;

    public SessionEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
