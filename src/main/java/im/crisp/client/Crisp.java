package im.crisp.client;

import android.content.Context;

import im.crisp.client.data.Company;
import im.crisp.client.data.SessionEvent;
import im.crisp.client.internal.store.ConfigStore;
import im.crisp.client.internal.session.SessionManager;
import im.crisp.client.internal.requests.ArticleRequests.Article;
import im.crisp.client.internal.requests.SessionReset;
import im.crisp.client.internal.network.events.inbound.SessionJoinedEvent;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.threading.SessionCleaner;
import im.crisp.client.internal.utils.Validators;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Crisp SDK 主类。
 * <p>
 * 静态管理配置、用户数据、会话数据和帮助中心请求。
 * 会话开始前设置的数据会被缓存，会话开始后再发送。
 */
public final class Crisp {

    public static final String TAG = "Crisp";

    public static final boolean ENABLE_LOGS = false;
    public static final boolean ENABLE_ANALYTICS = false;
    public static final boolean ENABLE_DEBUG = false;

    // ========== Context ==========

    private static Context appContext;

    // ========== User Data ==========

    private static String userAvatar;
    private static Company userCompany;
    private static String userEmail;
    private static String userNickname;
    private static String userPhone;

    // ========== Session State ==========

    private static boolean configLocked;
    /**
     * Before a session starts, every setter caches its value here; afterwards it sends straight to
     * SessionManager.
     */
    private static boolean sessionStarted;
    private static final HashMap<String, Boolean> sessionBools = new HashMap<>();
    private static final HashMap<String, Integer> sessionInts = new HashMap<>();
    private static final HashMap<String, String> sessionStrings = new HashMap<>();
    private static final ArrayList<SessionEvent> pendingSessionEvents = new ArrayList<>();
    /**
     * Pre-session segment appends keep duplicates.
     */
    private static ArrayList<String> sessionSegments = new ArrayList<>();

    // ========== Pending State ==========

    private static boolean segmentsReplaceAll;
    private static boolean helpdeskSearchPending;
    private static Article pendingArticle;
    private static boolean started;

    /**
     * 清除缓存的用户数据、会话数据和待处理的帮助中心请求。
     */
    private static void resetState() {
        // Leaves sessionStarted, configLocked, started and appContext unchanged.
        userAvatar = null;
        userCompany = null;
        userEmail = null;
        userNickname = null;
        userPhone = null;
        sessionBools.clear();
        sessionInts.clear();
        sessionStrings.clear();
        pendingSessionEvents.clear();
        sessionSegments.clear();
        segmentsReplaceAll = false;
        helpdeskSearchPending = false;
        pendingArticle = null;
    }

    /**
     * 获取应用全局 Context。
     *
     * @return 应用全局 Context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 标记会话已开始，并发送缓存的数据：
     * <ol>
     *   <li>发送用户信息（头像、公司、邮箱、昵称、电话）</li>
     *   <li>刷新待处理的会话数据</li>
     *   <li>发送待处理的会话事件</li>
     *   <li>发送待处理的会话段</li>
     * </ol>
     */
    public static void startSession() {
        // Set first so the setters below forward to SessionManager instead of caching again.
        sessionStarted = true;

        // Each setter clears its cached value only when sending succeeds; a failed send keeps it
        // for a later startSession.
        if (userAvatar != null) {
            setUserAvatar(userAvatar);
        }
        if (userCompany != null) {
            setUserCompany(userCompany);
        }
        if (userEmail != null) {
            setUserEmail(userEmail);
        }
        if (userNickname != null) {
            setUserNickname(userNickname);
        }
        if (userPhone != null) {
            setUserPhone(userPhone);
        }
        if (!sessionBools.isEmpty() || !sessionInts.isEmpty() || !sessionStrings.isEmpty()) {
            flushSessionData();
        }
        if (!pendingSessionEvents.isEmpty()) {
            // Pending events are cleared even if the send fails, unlike session data, which is
            // kept until a send succeeds.
            flushSessionEvents();
        }
        if (!sessionSegments.isEmpty()) {
            // Replays as a replace only if a replace happened before the session. Later appends
            // keep that flag set.
            setSessionSegments(sessionSegments, segmentsReplaceAll);
        }
    }

    /**
     * Configure the SDK with the websiteID. A different websiteID resets the cached state.
     *
     * @param context   An instance of the parent Context
     * @param websiteID Unique identifier of the chatbox
     */
    public static void configure(Context context, String websiteID) {
        // Passes a null token, which overwrites any stored token.
        configure(context, websiteID, null);
    }

    /**
     * Lock the configuration so configure and setTokenID are ignored.
     */
    public static void lockConfiguration() {
        // Blocks configure and setTokenID until unlockConfiguration. clearSession still clears the
        // store.
        configLocked = true;
    }

    /**
     * Open a specific article in the helpdesk.
     *
     * @param context An instance of the parent Context
     * @param locale  Locale of the article
     * @param slug    Identifier of the article
     */
    public static void openHelpdeskArticle(Context context, String locale, String slug) {
        openHelpdeskArticle(context, locale, slug, null, null);
    }

    public static void setSessionSegment(String segment) {
        setSessionSegment(segment, false);
    }

    public static void setSessionSegments(List<String> segments) {
        setSessionSegments(segments, false);
    }

    /**
     * Handle the start of an activity.
     *
     * @param context The context
     */
    public static void handleStart(Context context) {
        started = true;
        if (pendingArticle != null) {
            // A pending article takes precedence over a pending search.
            sendPendingArticle(context, pendingArticle);
        } else if (helpdeskSearchPending) {
            searchHelpdesk(context);
        }
    }

    /**
     * Handle the stop of an activity.
     *
     * @param context The context
     */
    public static void handleStop(Context context) {
        started = false;
        SessionCleaner.clear();
    }

    /**
     * Clear the stored configuration data and reset the cached state.
     *
     * @param context The application context
     */
    public static void clearSession(Context context) {
        ConfigStore configStore = ConfigStore.getInstance(context.getApplicationContext());
        configStore.clear();
        resetState();
    }

    public static String getSessionIdentifier(Context context) {
        if (sessionStarted) {
            SessionJoinedEvent event = ConfigStore.getInstance(context.getApplicationContext()).getSessionJoinedEvent();
            // Returns null before a session starts, or when no join event is stored.
            return event != null ? event.getSessionIdentifier() : null;
        } else {
            return null;
        }
    }

    public static void pushSessionEvent(SessionEvent event) {
        // Wrapped in a mutable list because events may be held in the pending list before a
        // session.
        pushSessionEvents(new ArrayList<>(Collections.singleton(event)));
    }

    public static void pushSessionEvents(List<SessionEvent> events) {
        if (!sessionStarted) {
            // Appended without deduplication; the same event pushed twice is sent twice.
            pendingSessionEvents.addAll(events);
        } else {
            SessionManager.getInstance().sendSessionEvents(events);
        }
    }

    /**
     * Reset the current session, or clear the stored session data if no session has started.
     *
     * @param context The application context
     */
    public static void resetChatSession(Context context) {
        // Before a session there is nothing to reset remotely, so the stored configuration and
        // cached data are cleared instead.
        if (sessionStarted) {
            SessionManager.getInstance().resetSession(new SessionReset());
        } else {
            clearSession(context);
        }
    }

    /**
     * Open the helpdesk search, or keep the request pending until the settings are available.
     *
     * @param context An instance of the parent Context
     */
    public static void searchHelpdesk(Context context) {
        ConfigStore configStore = ConfigStore.getInstance(context.getApplicationContext());
        SettingsEvent settingsEvent = configStore.getSettings();
        if (settingsEvent != null) {
            // With settings present, processSettings still keeps the search pending if no activity
            // has started.
            processSettings(settingsEvent);
        } else {
            // A search cancels any pending article.
            pendingArticle = null;
            helpdeskSearchPending = true;
        }
    }

    /**
     * Set a session boolean.
     *
     * @param key   The key
     * @param value The value
     */
    public static void setSessionBool(String key, boolean value) {
        if (!sessionStarted) {
            // Repeated keys overwrite, so only the last value per key is sent.
            sessionBools.put(key, value);
        } else {
            SessionManager.getInstance().setBool(key, value);
        }
    }

    /**
     * Set a session integer.
     *
     * @param key   The key
     * @param value The value
     */
    public static void setSessionInt(String key, int value) {
        if (!sessionStarted) {
            sessionInts.put(key, value);
        } else {
            SessionManager.getInstance().setInt(key, value);
        }
    }

    /**
     * Set a session string.
     *
     * @param key   The key
     * @param value The value
     */
    public static void setSessionString(String key, String value) {
        if (!sessionStarted) {
            sessionStrings.put(key, value);
        } else {
            SessionManager.getInstance().setString(key, value);
        }
    }

    /**
     * Set a new token ID if the configuration is not locked and a websiteID is set.
     *
     * @param context The application context
     * @param tokenID The token ID
     */
    public static void setTokenID(Context context, String tokenID) {
        ConfigStore configStore = ConfigStore.getInstance(context.getApplicationContext());
        // Ignored when locked or before a website ID is set.
        if (!configLocked && configStore.getWebsiteId() != null) {
            configStore.setTokenId(tokenID);
        }
    }

    /**
     * Set a session avatar.
     *
     * @param avatar The avatar URL
     */
    public static boolean setUserAvatar(String avatar) {
        URL newAvatarUrl = Validators.toAvatarUrl(avatar);
        // Invalid avatars return false and leave the cache unchanged.
        if (newAvatarUrl != null) {
            if (sessionStarted) {
                if (!SessionManager.getInstance().setAvatar(newAvatarUrl)) {
                    // Reports success even though the value was neither sent nor cached. The
                    // earlier cached value stays.
                    return true;
                }
                avatar = null;
            }

            // Caches the original string, not the URL, so startSession validates it again.
            userAvatar = avatar;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set a session company.
     *
     * @param company The company
     */
    public static void setUserCompany(Company company) {
        // The company is not validated. A null company is cached or sent as given.
        if (!sessionStarted) {
            userCompany = company;
        } else {
            if (SessionManager.getInstance().setCompany(company)) {
                userCompany = null;
            }
        }
    }

    /**
     * Set a session email.
     *
     * @param email The email
     */
    public static boolean setUserEmail(String email) {
        // Invalid emails return false without touching the cache. The flow matches setUserAvatar.
        if (!Validators.isValidEmail(email)) {
            return false;
        } else {
            if (sessionStarted) {
                if (!SessionManager.getInstance().setEmail(email)) {
                    return true;
                }

                email = null;
            }

            userEmail = email;

            return true;
        }
    }

    /**
     * Set a session nickname.
     *
     * @param nickname The nickname
     */
    public static void setUserNickname(String nickname) {
        if (!sessionStarted) {
            // The nickname is not validated, unlike email and phone.
            userNickname = nickname;
        } else {
            if (SessionManager.getInstance().setNickname(nickname)) {
                userNickname = null;
            }
        }
    }

    /**
     * Set a session phone.
     *
     * @param phone The phone
     */
    public static boolean setUserPhone(String phone) {
        // Invalid phones return false. A failed send also returns true and keeps the previous
        // cache.
        if (!Validators.isValidPhone(phone)) {
            return false;
        } else {
            if (sessionStarted) {
                if (!SessionManager.getInstance().setPhone(phone)) {
                    return true;
                }

                phone = null;
            }

            userPhone = phone;

            return true;
        }
    }

    /**
     * Configure the SDK with the websiteID and the tokenID. A different websiteID resets the
     * cached state.
     *
     * @param context   An instance of the parent Context
     * @param websiteID Unique identifier of the chatbox
     * @param tokenID   The token ID
     */
    public static void configure(Context context, String websiteID, String tokenID) {
        // When locked, the call is ignored entirely, including the token.
        if (!configLocked) {
            ConfigStore configStore = ConfigStore.getInstance(context.getApplicationContext());

            String oldWebsite = configStore.getWebsiteId();
            // The comparison is null-safe on the stored ID. Example: stored "a" and new "a" keep
            // the cached data, while stored "a" and new "b" reset it.
            boolean isNewWebsite = oldWebsite == null || !oldWebsite.equals(websiteID);

            configStore.setWebsiteId(websiteID);
            // The token is always overwritten, even when the website ID is unchanged.
            configStore.setTokenId(tokenID);
            if (isNewWebsite) {
                resetState();
            }
        }
    }

    /**
     * Set the context for the application.
     *
     * @param context The context
     */
    public static void initialize(Context context) {
        // Stores the application context, so a passed activity is not retained.
        appContext = context.getApplicationContext();
    }

    /**
     * Open a specific article in the helpdesk.
     *
     * @param context  An instance of the parent Context
     * @param locale   Locale of the article
     * @param slug     Identifier of the article
     * @param category The category
     */
    public static void openHelpdeskArticle(Context context, String locale, String slug, String category) {
        openHelpdeskArticle(context, locale, slug, category, null);
    }

    /**
     * Set a session segment.
     *
     * @param segment The segment
     * @param replace Whether to replace existing segments / add to existing ones
     */
    public static void setSessionSegment(String segment, boolean replace) {
        setSessionSegments(new ArrayList<>(Collections.singleton(segment)), replace);
    }

    /**
     * Set session segments.
     *
     * @param segments The segments
     * @param replace  Whether to replace existing segments / add to existing ones
     */
    public static void setSessionSegments(List<String> segments, boolean replace) {
        if (!sessionStarted) {
            if (replace) {
                // A replace copies the list so later changes to the caller's list do not affect
                // the cache.
                sessionSegments = new ArrayList<>(segments);
                segmentsReplaceAll = true;
            } else {
                sessionSegments.addAll(segments);
            }
        } else {
            // The cache is cleared only when SessionManager accepts the segments.
            if (SessionManager.getInstance().replaceSegments(segments, replace)) {
                sessionSegments.clear();
                segmentsReplaceAll = false;
            }
        }
    }

    /**
     * Internal. Handle the settings event.
     *
     * @param event The settings event
     */
    public static void handleSettings(SettingsEvent event) {
        // An article takes precedence over a search, matching handleStart.
        if (pendingArticle != null) {
            sendArticleIfStarted(event, pendingArticle);
        } else if (helpdeskSearchPending) {
            processSettings(event);
        }
    }

    /**
     * Process the settings event.
     *
     * @param event The settings
     */
    private static void processSettings(SettingsEvent event) {
        if (started) {
            // When settings disallow it, the search is dropped without being sent.
            if (event.isAllowed()) {
                SessionManager.getInstance().searchHelpdesk();
            }
            helpdeskSearchPending = false;
        } else {
            // Not started: any article is cancelled and the search waits for handleStart.
            pendingArticle = null;
            helpdeskSearchPending = true;
        }
    }

    /**
     * Open a specific article in the helpdesk.
     *
     * @param context  An instance of the parent Context
     * @param locale   Locale of the article
     * @param slug     Identifier of the article
     * @param category The category
     * @param inbox    The inbox
     */
    public static void openHelpdeskArticle(Context context, String locale, String slug, String category, String inbox) {
        // An article request cancels a pending search. It stays pending until settings exist and
        // an activity has started.
        helpdeskSearchPending = false;
        pendingArticle = new Article(locale, slug, category, inbox);
        sendPendingArticle(context, pendingArticle);
    }

    /**
     * Send the pending article.
     *
     * @param context The context
     * @param article The article
     */
    private static void sendPendingArticle(Context context, Article article) {
        ConfigStore configStore = ConfigStore.getInstance(context.getApplicationContext());
        SettingsEvent settingsEvent = configStore.getSettings();
        if (settingsEvent != null) {
            sendArticleIfStarted(settingsEvent, article);
        }
    }

    /**
     * Send the article if an activity has started.
     *
     * @param event   The settings event
     * @param article The article
     */
    private static void sendArticleIfStarted(SettingsEvent event, Article article) {
        if (started) {
            if (event.isAllowed()) {
                SessionManager.getInstance().sendArticle(article);
            }

            // Cleared even when settings disallow it, so a disallowed article is dropped, not
            // retried.
            pendingArticle = null;
        }
    }

    /**
     * Unlock the configuration and mark the session as not started.
     */
    public static void unlockConfiguration() {
        configLocked = false;
        // Also ends the session flag, so later setters cache again until the next startSession.
        sessionStarted = false;
    }

    /**
     * Flush the session events to the SDK.
     */
    private static void flushSessionEvents() {
        SessionManager.getInstance().sendSessionEvents(pendingSessionEvents);
        pendingSessionEvents.clear();
    }

    /**
     * Send the session data to the SDK (bools, ints and strings).
     */
    private static void flushSessionData() {
        if (SessionManager.getInstance().sendSessionData(sessionBools, sessionInts, sessionStrings)) {
            sessionBools.clear();
            sessionInts.clear();
            sessionStrings.clear();
        }
    }
}
