/*
 * Robolectric tests that drive the static Crisp API and a real ChatActivity, then check three
 * kinds of output: the strings SessionManager records in its shared received list, the values
 * ConfigStore holds, and log lines under given tags. Most tests configure and set values first,
 * then call openChat, because cached user fields, session data and helpdesk requests are expected
 * in received only once the chat has started. After that, setters are expected to send at once.
 * freshSdk resets the SDK before each test, and closeChat tears down whatever activity openChat
 * left.
 */
package im.crisp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.crisp.client.data.Company;
import im.crisp.client.data.SessionEvent;
import im.crisp.client.internal.chat.ChatFragment;
import im.crisp.client.internal.session.SessionManager;
import im.crisp.client.internal.store.ConfigStore;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrispTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The singleton's own list, captured once per test instance; this class never clears it, so
     * the count asserted in helpdeskSearchCancelsTheArticleAndKeepsTheSession assumes no earlier
     * "helpdesk search" entries survive into that test.
     */
    private final List<String> received = SessionManager.getInstance().received;
    /**
     * Set only by openChat, so it stays null in tests that build their activity directly
     * (chatWithoutAWebsiteFinishesAtOnce), and closeChat then skips the teardown.
     */
    private ActivityController<ChatActivity> chat;

    /**
     * Unlocking comes first because a locked configuration ignores configure and setTokenID, as
     * lockedConfigurationIgnoresConfigureAndToken shows; a lock left by an earlier test would
     * otherwise make this test's configure calls do nothing.
     */
    @Before
    public void freshSdk() {
        Crisp.unlockConfiguration();
        Crisp.clearSession(context);
        Crisp.handleStop(context);
    }

    @After
    public void closeChat() {
        if (chat != null) chat.pause().stop().destroy();
    }

    /**
     * setup() takes the activity through create, start, resume and visible. Idling the main looper
     * then runs work posted during that startup, so it has finished before the caller reads
     * received or the session identifier.
     */
    private ChatActivity openChat() {
        chat = Robolectric.buildActivity(ChatActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return chat.get();
    }

    private ConfigStore store() {
        return ConfigStore.getInstance(context);
    }

    /**
     * A second configure for the same website keeps what was cached under the first (the nickname)
     * while replacing the token. Configuring a different website drops what was cached before it
     * (the email) but keeps values set after it (the second nickname).
     */
    @Test
    public void configureKeepsCachedDataOnlyForTheSameWebsite() {
        Crisp.setTokenID(context, "early");
        assertNull(store().getTokenId());
        Crisp.configure(context, "w1", "t1");
        Crisp.setUserNickname("kept");
        Crisp.configure(context, "w1", "t2");
        openChat();
        assertTrue(received.toString(), received.contains("nickname=kept"));
        // get(0) is the first CrispSession log of the test; its ending shows that the token from
        // the later configure call, t2, is the one in use rather than t1.
        assertTrue(ShadowLog.getLogsForTag("CrispSession").get(0).msg.endsWith("for website w1 with token t2"));
        // Closed here rather than left to closeChat, because openChat below reassigns chat and
        // only the last controller is torn down after the test.
        chat.pause().stop().destroy();

        // Unlocked before switching websites so that configure with w2 takes effect instead of
        // being ignored.
        Crisp.unlockConfiguration();
        // Set while w1 is still configured, so the w2 configure below is expected to discard it.
        Crisp.setUserEmail("dropped@example.com");
        Crisp.configure(context, "w2");
        Crisp.setUserNickname("second");
        openChat();
        assertTrue(received.toString(), received.contains("nickname=second"));
        assertFalse(received.toString(), received.contains("email=dropped@example.com"));
    }

    /**
     * The session identifier survives closing and reopening the chat. A nickname set while the
     * chat is closed waits in the cache, absent from received, and goes out to that same session
     * on reopen.
     */
    @Test
    public void reopeningTheChatSendsWhatWasCachedToTheSameSession() {
        Crisp.configure(context, "w1");
        openChat();
        String session = Crisp.getSessionIdentifier(context);
        chat.pause().stop().destroy();
        // A lock and unlock between the two openings must neither start a new session nor block
        // the nickname set after it.
        Crisp.lockConfiguration();
        Crisp.unlockConfiguration();
        Crisp.setUserNickname("Uma");
        assertFalse(received.contains("nickname=Uma"));
        openChat();
        assertEquals(session, Crisp.getSessionIdentifier(context));
        assertTrue(received.toString(), received.contains("nickname=Uma"));
    }

    /**
     * While locked, configure and setTokenID leave the stored website and token unchanged; the
     * same setTokenID call succeeds once unlocked, so the lock alone is what blocked it.
     */
    @Test
    public void lockedConfigurationIgnoresConfigureAndToken() {
        Crisp.configure(context, "w1", "t1");
        Crisp.lockConfiguration();
        Crisp.configure(context, "w2", "t2");
        Crisp.setTokenID(context, "t3");
        assertEquals("w1", store().getWebsiteId());
        assertEquals("t1", store().getTokenId());
        Crisp.unlockConfiguration();
        Crisp.setTokenID(context, "t3");
        assertEquals("t3", store().getTokenId());
    }

    /**
     * The validating setters return false for an email with no domain, a phone given as words and
     * an avatar with an ftp scheme, and accept an https avatar. Accepted values stay unsent until
     * the chat opens. After that, a valid setter sends its value at once and an invalid one sends
     * nothing.
     */
    @Test
    public void userFieldsAreValidatedCachedAndSentWhenTheSessionStarts() {
        Crisp.configure(context, "w1");
        assertFalse(Crisp.setUserEmail("not-an-email"));
        assertFalse(Crisp.setUserPhone("call me"));
        assertFalse(Crisp.setUserAvatar("ftp://example.com/a.png"));
        assertTrue(Crisp.setUserEmail("ann@example.com"));
        assertTrue(Crisp.setUserPhone("+1 555 0100"));
        assertTrue(Crisp.setUserAvatar("https://example.com/a.png"));
        Crisp.setUserNickname("Ann");
        Crisp.setUserCompany(new Company("Acme"));
        assertFalse(received.contains("email=ann@example.com"));
        openChat();
        assertTrue(received.toString(), received.containsAll(List.of("email=ann@example.com",
                "phone=+1 555 0100", "avatar=https://example.com/a.png", "nickname=Ann", "company=Acme")));

        assertTrue(Crisp.setUserEmail("bob@example.com"));
        assertFalse(Crisp.setUserEmail("bob@"));
        assertTrue(received.contains("email=bob@example.com"));
        assertFalse(received.contains("email=bob@"));
    }

    @Test
    public void sessionDataSegmentsAndEventsAreSentOnceTheSessionStarts() {
        Crisp.configure(context, "w1");
        // The three typed values are expected to go out together as one data entry, in the order
        // they were set.
        Crisp.setSessionBool("vip", true);
        Crisp.setSessionInt("age", 3);
        Crisp.setSessionString("plan", "pro");
        Crisp.setSessionSegment("a");
        // With true, the list replaces the pending segments, so "a" is dropped while "d", added
        // afterwards, is appended: the session receives [b, c, d] flagged as a replace.
        Crisp.setSessionSegments(List.of("b", "c"), true);
        Crisp.setSessionSegment("d");
        Crisp.pushSessionEvent(new SessionEvent("signup"));
        openChat();
        assertTrue(received.toString(), received.containsAll(List.of("data {vip=true} {age=3} {plan=pro}",
                "segments (replace)=[b, c, d]", "events=[signup]")));

        // Once the session has started, each call is sent on its own: a single segment without the
        // replace flag, and a single data key rather than the earlier combined entry.
        Crisp.setSessionSegment("e");
        Crisp.setSessionString("plan", "max");
        assertTrue(received.containsAll(List.of("segments=[e]", "data plan=max")));
    }

    /**
     * The sheet starts expanded with ChatFragment in the content placeholder. Moving it to hidden
     * and idling the looper, so that anything posted by the state change runs, must leave the
     * activity finishing.
     */
    @Test
    public void chatOpensExpandedWithTheChatPanelAndFinishesWhenHidden() {
        Crisp.configure(context, "w1");
        ChatActivity activity = openChat();
        BottomSheetBehavior<FrameLayout> sheet =
                BottomSheetBehavior.from((FrameLayout) activity.findViewById(R.id.crisp_sdk_bottomsheet));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.crisp_sdk_fragment_content_placeholder) instanceof ChatFragment);
        assertFalse(activity.isFinishing());

        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * freshSdk has cleared the configuration and no configure call is made, so create() alone must
     * finish the activity and log under CRISP. The controller is not stored in chat, so closeChat
     * leaves it alone.
     */
    @Test
    public void chatWithoutAWebsiteFinishesAtOnce() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("CRISP").get(0).msg.contains("has not been configured"));
    }

    /**
     * Of a helpdesk search and an article requested before the chat starts, only the later request
     * goes out: here the article, recorded as "en/getting-started", and no search.
     */
    @Test
    public void pendingArticleGoesOutOnceTheChatHasStarted() {
        Crisp.configure(context, "w1");
        Crisp.searchHelpdesk(context);
        Crisp.openHelpdeskArticle(context, "en", "getting-started");
        openChat();
        assertTrue(received.toString(), received.contains("article=en/getting-started"));
        assertFalse(received.contains("helpdesk search"));
    }

    /**
     * In the reverse order the later search wins and the article is dropped. After the session
     * starts, a further search is sent at once without changing the session identifier, which
     * gives two search entries.
     */
    @Test
    public void helpdeskSearchCancelsTheArticleAndKeepsTheSession() {
        Crisp.configure(context, "w1");
        Crisp.openHelpdeskArticle(context, "en", "getting-started");
        Crisp.searchHelpdesk(context);
        openChat();
        assertTrue(received.toString(), received.contains("helpdesk search"));
        assertFalse(received.contains("article=en/getting-started"));

        String session = Crisp.getSessionIdentifier(context);
        Crisp.searchHelpdesk(context);
        assertEquals(session, Crisp.getSessionIdentifier(context));
        assertEquals(received.toString(), 2, Collections.frequency(received, "helpdesk search"));
    }

    /**
     * No identifier exists before the chat opens; afterwards Crisp returns the one in the
     * session-joined event kept by ConfigStore.
     */
    @Test
    public void sessionIdentifierComesWithTheJoinedSession() {
        Crisp.configure(context, "w1");
        assertNull(Crisp.getSessionIdentifier(context));
        openChat();
        String id = Crisp.getSessionIdentifier(context);
        assertNotNull(id);
        assertEquals(store().getSessionJoinedEvent().getSessionIdentifier(), id);
    }

    /**
     * With no session yet, resetChatSession clears the configured website. Once a session exists,
     * it instead gives a new session identifier and keeps the website.
     */
    @Test
    public void resetChatSessionStartsANewSessionOrClearsTheConfiguration() {
        Crisp.configure(context, "w1");
        Crisp.resetChatSession(context);
        assertNull(store().getWebsiteId());

        Crisp.configure(context, "w1");
        openChat();
        String first = Crisp.getSessionIdentifier(context);
        Crisp.resetChatSession(context);
        assertNotEquals(first, Crisp.getSessionIdentifier(context));
        assertEquals("w1", store().getWebsiteId());
    }
}
