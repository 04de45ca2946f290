/*
 * Immutable holder for the identifier of a joined session, set once in the constructor and only
 * read afterwards.
 */
package im.crisp.client.internal.network.events.inbound;

/**
 * Sent by the chat servers once the session is joined.
 */
public final class SessionJoinedEvent {

    private final String sessionIdentifier;

    public SessionJoinedEvent(String sessionIdentifier) {
        this.sessionIdentifier = sessionIdentifier;
    }

    public String getSessionIdentifier() {
        return sessionIdentifier;
    }
}
