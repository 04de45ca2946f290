/*
 * Immutable holder of one flag from the chatbox settings, whether the helpdesk is allowed, fixed
 * when constructed and read back through isAllowed.
 */
package im.crisp.client.internal.network.events.inbound;

/**
 * The chatbox settings that the chat servers send when a session is joined.
 */
public final class SettingsEvent {

    private final boolean allowed;

    /** @param allowed whether the website's settings allow the helpdesk */
    public SettingsEvent(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return allowed;
    }
}
