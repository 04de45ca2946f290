/*
 * Runs an app's use of the chat SDK under Robolectric. The SDK's static entry point is configured
 * with a website id and given user data, session data, an event and a helpdesk article.
 * ChatActivity is then built and the main looper idled. The session identifier is printed before
 * and after the chat opens, and finally every line in the SessionManager singleton's received list
 * is printed, showing what reached the session.
 */
package im.crisp.client;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import im.crisp.client.data.Company;
import im.crisp.client.data.SessionEvent;
import im.crisp.client.internal.session.SessionManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An app using the chat SDK, under Robolectric: configure it, set user and session data and a
 * helpdesk article, open ChatActivity. Run: mvn -q test -Dtest=ChatExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Crisp.configure(context, "website-1234");
        Crisp.setUserEmail("ann@example.com");
        Crisp.setUserNickname("Ann");
        Crisp.setUserCompany(new Company("Acme"));
        Crisp.setSessionString("plan", "pro");
        Crisp.setSessionSegments(List.of("beta", "android"));
        Crisp.pushSessionEvent(new SessionEvent("signup"));
        Crisp.openHelpdeskArticle(context, "en", "getting-started");
        // Read before any activity exists, so this shows what identifier the session has before
        // the chat opens.
        System.out.println("session before the chat opens: " + Crisp.getSessionIdentifier(context));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Idling runs the work ChatActivity posted during setup before the session is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("chat open: " + !chat.isFinishing());
        System.out.println("session: " + Crisp.getSessionIdentifier(context));
        System.out.println("the session received:");
        // received is a public list on the singleton and is read directly.
        for (String line : SessionManager.getInstance().received) {
            System.out.println("  " + line);
        }
    }
}
