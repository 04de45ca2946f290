/*
 * Reads and writes the SDK configuration in a private SharedPreferences file, one key per value.
 * Each getInstance call builds a new wrapper over the same named file, so all instances see the
 * same data. Setters write with apply, which updates the in-memory values at once and saves to
 * disk in the background. Settings and session events are kept only as a boolean and a string, and
 * reads rebuild them as new event objects. clear wipes every key in one edit.
 */
package im.crisp.client.internal.store;

import android.content.Context;
import android.content.SharedPreferences;

import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;

/**
 * The SDK's stored configuration, in the app's own SharedPreferences: website and token ids,
 * and the settings and session-joined events of the current session.
 */
public final class ConfigStore {

    private static final String WEBSITE_ID = "website_id";
    private static final String TOKEN_ID = "token_id";
    private static final String SETTINGS_ALLOWED = "settings_allowed";
    private static final String SESSION_ID = "session_id";

    private final SharedPreferences preferences;

    private ConfigStore(Context context) {
        preferences = context.getSharedPreferences("crisp_sdk_config", Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(Context context) {
        return new ConfigStore(context);
    }

    public String getWebsiteId() {
        return preferences.getString(WEBSITE_ID, null);
    }

    public void setWebsiteId(String websiteId) {
        preferences.edit().putString(WEBSITE_ID, websiteId).apply();
    }

    public String getTokenId() {
        return preferences.getString(TOKEN_ID, null);
    }

    public void setTokenId(String tokenId) {
        preferences.edit().putString(TOKEN_ID, tokenId).apply();
    }

    /**
     * The key is checked first so that settings never stored read as null, not as an event with
     * allowed false.
     */
    public SettingsEvent getSettings() {
        return preferences.contains(SETTINGS_ALLOWED)
                ? new SettingsEvent(preferences.getBoolean(SETTINGS_ALLOWED, false)) : null;
    }

    public void setSettings(SettingsEvent settings) {
        // settings must be non-null, since its flag is read before anything is written.
        preferences.edit().putBoolean(SETTINGS_ALLOWED, settings.isAllowed()).apply();
    }

    public SessionJoinedEvent getSessionJoinedEvent() {
        // Returns null when no session id has been stored, for example after clear.
        String sessionId = preferences.getString(SESSION_ID, null);
        return sessionId != null ? new SessionJoinedEvent(sessionId) : null;
    }

    public void setSessionJoinedEvent(SessionJoinedEvent event) {
        // event must be non-null; only its identifier is stored, so the object read back later is
        // a new one.
        preferences.edit().putString(SESSION_ID, event.getSessionIdentifier()).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
