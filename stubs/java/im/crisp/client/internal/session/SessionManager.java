// Stand-in for the session held with the chat service's servers, which can't be had. It keeps
// what the SDK sends for the session (one line per call, in order) and answers true once a
// session is joined. join() stands for connecting with the configured website and token: it joins
// a session for the website (or keeps the one it has) and hands the settings and session-joined
// events to the SDK as the servers would. Plain and logged; no data beyond what the calls give
// it, except that the settings allow the helpdesk.
package im.crisp.client.internal.session;

import android.content.Context;
import android.util.Log;

import im.crisp.client.Crisp;
import im.crisp.client.data.Company;
import im.crisp.client.data.SessionEvent;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.requests.ArticleRequests.Article;
import im.crisp.client.internal.requests.SessionReset;
import im.crisp.client.internal.store.ConfigStore;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    /** What the current session received, one line per call. */
    public final List<String> received = new ArrayList<>();

    private Context context;
    private String website;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Connects for the configured website with the stored token: keeps the session joined for that
     * website, or joins a new one, then hands the settings to the SDK and starts the session.
     */
    public void join(Context context) {
        ConfigStore store = ConfigStore.getInstance(context);
        String configured = store.getWebsiteId();
        if (configured == null) {
            return;
        }
        this.context = context;
        if (!configured.equals(website) || store.getSessionJoinedEvent() == null) {
            website = configured;
            store.setSettings(new SettingsEvent(true));
            newSession(store);
        } else {
            logJoined(store);
        }
        Crisp.handleSettings(store.getSettings());
        Crisp.startSession();
    }

    private void newSession(ConfigStore store) {
        received.clear();
        store.setSessionJoinedEvent(new SessionJoinedEvent("session_" + UUID.randomUUID()));
        logJoined(store);
    }

    private void logJoined(ConfigStore store) {
        log("joined " + store.getSessionJoinedEvent().getSessionIdentifier() + " for website " + website
                + " with token " + store.getTokenId());
    }

    private boolean receive(String line) {
        if (website == null) {
            return false;
        }
        received.add(line);
        log(line);
        return true;
    }

    private static void log(String line) {
        if (LoggingConfig.isEnabled()) {
            Log.d("CrispSession", line);
        }
    }

    public boolean setAvatar(URL avatar) {
        return receive("avatar=" + avatar);
    }

    public boolean setCompany(Company company) {
        return receive("company=" + company);
    }

    public boolean setEmail(String email) {
        return receive("email=" + email);
    }

    public boolean setNickname(String nickname) {
        return receive("nickname=" + nickname);
    }

    public boolean setPhone(String phone) {
        return receive("phone=" + phone);
    }

    public boolean setBool(String key, boolean value) {
        return receive("data " + key + "=" + value);
    }

    public boolean setInt(String key, int value) {
        return receive("data " + key + "=" + value);
    }

    public boolean setString(String key, String value) {
        return receive("data " + key + "=" + value);
    }

    public boolean sendSessionData(Map<String, Boolean> bools, Map<String, Integer> ints, Map<String, String> strings) {
        return receive("data " + bools + " " + ints + " " + strings);
    }

    public boolean sendSessionEvents(List<SessionEvent> events) {
        return receive("events=" + events);
    }

    public boolean replaceSegments(List<String> segments, boolean replace) {
        return receive("segments" + (replace ? " (replace)=" : "=") + segments);
    }

    public boolean sendArticle(Article article) {
        return receive("article=" + article);
    }

    /** Opens the helpdesk search in the chatbox. */
    public boolean searchHelpdesk() {
        return receive("helpdesk search");
    }

    /** Ends the session and joins a new one for the same website. */
    public boolean resetSession(SessionReset reset) {
        if (website == null) {
            return false;
        }
        newSession(ConfigStore.getInstance(context));
        return true;
    }
}
