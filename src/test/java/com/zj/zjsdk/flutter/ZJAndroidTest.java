/*
 * Robolectric tests that drive the ZJAndroid Flutter plug-in through a test host. Calls go in on
 * the sdk_method channel as JSON arguments, and everything the plug-in sends back is recorded in
 * host.sent. Each test attaches the plug-in to a fresh host activity. Helpers run the main looper
 * after each call, turn sdk_message events into short strings such as 2:onAdLoaded:0 or
 * 5:onAdShow@40, and read the SDK's log lines under the ZjSdk tag. Ads shown in their own screens
 * are checked by launching the screen the plug-in started for a result, letting it finish, and
 * feeding its result back to the host activity.
 */
package com.zj.zjsdk.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.zj.zjsdk.flutter.open.ContentAdActivity;
import com.zj.zjsdk.flutter.open.SplashActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZJAndroidTest {

    /**
     * Method channel for plug-in calls; each call's reply comes back as a JSON array.
     */
    private static final String METHODS = "zj_android/sdk_method";

    private final FlutterHost host = new FlutterHost();
    private final ZJAndroid plugin = new ZJAndroid();
    private ActivityController<FlutterHost.HostActivity> hostScreen;
    private FlutterHost.HostActivity activity;

    @Before
    public void attach() {
        hostScreen = Robolectric.buildActivity(FlutterHost.HostActivity.class).setup();
        activity = hostScreen.get();
        plugin.onAttachedToEngine(new FlutterPluginBinding(host, host));
        plugin.onAttachedToActivity(FlutterHost.binding(activity));
    }

    @After
    public void detach() {
        // Only the activity is detached; several tests detach earlier and then call again to reach
        // the paths that have no activity.
        plugin.onDetachedFromActivity();
    }

    /**
     * Turns alternating key and value arguments into one JSON object, so call("init", "appId",
     * "app-1", "age", 20) sends {"appId":"app-1","age":20}; keyValues must have even length. It
     * then runs the main looper so posted work is done before the test checks events.
     */
    private JSONArray call(String method, Object... keyValues) throws Exception {
        JSONObject args = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        JSONArray reply = host.invoke(METHODS, method, args);
        idle();
        return reply;
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events on the message channel, as "type:action[:code][@viewId]". */
    private List<String> events() throws Exception {
        List<String> events = new ArrayList<>();
        for (String line : host.sent) {
            // Only lines sent on the sdk_message channel count; 24 is the length of the
            // "zj_android/sdk_message: " prefix, including the colon and the space.
            if (!line.startsWith("zj_android/sdk_message: ")) continue;
            JSONObject e = new JSONObject(line.substring(24));
            // code and viewId are added only when present, so a load event reads 5:onAdLoaded:0
            // and a view click reads 5:onAdClick@40.
            events.add(e.optInt("type") + ":" + e.optString("action") + (e.has("code") ? ":" + e.optInt("code") : "")
                    + (e.has("viewId") ? "@" + e.optInt("viewId") : ""));
        }
        return events;
    }

    private static String sdkLog() {
        StringBuilder b = new StringBuilder();
        // Each message ends with a newline, so a search cannot match across the end of one line
        // and the start of the next.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZjSdk")) b.append(item.msg).append('\n');
        return b.toString();
    }

    @Test
    public void initAndStartReportOnTheMessageChannel() throws Exception {
        call("init", "appId", "app-1", "age", 20);
        // A non-empty appId gives onInitSuccess on type 0; an empty one gives onInitFailed with
        // code 999999.
        assertEquals(List.of("0:onInitSuccess"), events());
        call("init", "appId", "");
        assertTrue(events().contains("0:onInitFailed:999999"));

        // initWithoutStart answers in its reply: an empty string on success and "0" when appId is
        // empty.
        assertEquals("", call("initWithoutStart", "appId", "app-1").getString(0));
        assertEquals("0", call("initWithoutStart", "appId", "").getString(0));
        call("start");
        // start reports onStartSuccess on type 12.
        assertTrue(events().contains("12:onStartSuccess"));

        // With the activity detached, start sends nothing, so the event count stays the same.
        plugin.onDetachedFromActivity();
        int before = events().size();
        call("start");
        assertEquals(before, events().size());
    }

    @Test
    public void controllerUpdateVersionAndRecommendReachTheSdk() throws Exception {
        call("init", "appId", "app-1");
        assertEquals("", call("onCustomControllerUpdate", "isCanUseLocation", false).getString(0));
        // Only location was passed, so the log must show location off while phone-state access
        // stays on.
        assertTrue(sdkLog(), sdkLog().contains("privacy: location=false, phoneState=true"));
        assertTrue(call("getSdkVersion").getString(0).length() > 0);
        call("setPersonalRecommend", "state", true);
        call("setProgrammaticRecommend", "state", "true");
        // Expected log lines: personalized state=0 for the boolean true, and programmatic state=1
        // for the string "true".
        assertTrue(sdkLog(), sdkLog().contains("personalized state=0") && sdkLog().contains("programmatic state=1"));
    }

    /**
     * Intent of the last screen launched for a result, kept so deliverResult can answer it.
     */
    private Intent started;

    /** The screen the plug-in started for a result, as the system would start it. */
    private <T extends Activity> T launched(Class<T> type, int requestCode) {
        // Takes the host activity's next start-for-result, checks its request code, and builds the
        // started screen from its intent through setup.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        started = next.intent;
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private void deliverResult(Activity finished) {
        // The screen must already be finishing; its result code and data are then handed to the
        // host activity as the system would do on return.
        assertTrue(finished.isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void splashShowsOverTheDefaultBackgroundAndReportsItsClose() throws Exception {
        // Splash screens use request code 1001 and content ads use 1002.
        call("splash", "posId", "splash-1", "bgResType", "default");
        SplashActivity splash = launched(SplashActivity.class, 1001);
        assertNull(splash.getActionBar());
        // Two levels below the content view lies the splash container, whose first child is the
        // background image chosen by bgResType default.
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        container = (ViewGroup) container.getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof ImageView);
        idle();
        // After the looper runs, the loaded ad sits beside the background as a second child.
        assertEquals(2, container.getChildCount());
        // Three seconds of looper time let the splash end and finish its screen, which reports
        // only onAdClose on type 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        deliverResult(splash);
        assertEquals(List.of("1:onAdClose"), events());
    }

    @Test
    public void failedSplashReportsTheError() throws Exception {
        // An empty posId makes the splash report error 40001.
        call("splash", "posId", "");
        SplashActivity splash = launched(SplashActivity.class, 1001);
        idle();
        deliverResult(splash);
        assertEquals(List.of("1:onAdError:40001"), events());
    }

    @Test
    public void contentAdShowsUntilBackAndThenReportsClose() throws Exception {
        call("contentAd", "posId", "content-1", "type", 1);
        ContentAdActivity content = launched(ContentAdActivity.class, 1002);
        idle();
        assertEquals(1, content.getSupportFragmentManager().getFragments().size());
        // Back on the content screen closes it and reports onAdClose on type 8.
        content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        deliverResult(content);
        assertEquals(List.of("8:onAdClose"), events());
    }

    @Test
    public void failedContentAdClosesToo() throws Exception {
        // A content ad with an empty posId still reports close, not an error.
        call("contentAd", "posId", "");
        ContentAdActivity content = launched(ContentAdActivity.class, 1002);
        idle();
        deliverResult(content);
        assertEquals(List.of("8:onAdClose"), events());
    }

    @Test
    public void h5PageShowsAndCloses() throws Exception {
        call("h5Page", "posId", "h5-1", "userId", "u1");
        // An H5 page reports show and then close on type 10; once the activity is detached it
        // reports error -4.
        assertEquals(List.of("10:onAdShow", "10:onAdClose"), events());
        plugin.onDetachedFromActivity();
        call("h5Page", "posId", "h5-1");
        assertTrue(events().contains("10:onAdError:-4"));
    }

    @Test
    public void rewardedAdLoadsOnceAtATimeAndShowsOnce() throws Exception {
        JSONObject load = new JSONObject().put("posId", "r1").put("userId", "u1").put("extra", "coins")
                .put("videoSoundEnable", true).put("isPreLoad", true);
        // Two loads before the looper runs: the second is rejected at once with -2, and the first
        // then loads with code 0.
        host.invoke(METHODS, "loadRewardedAd", load);
        host.invoke(METHODS, "loadRewardedAd", load);
        idle();
        assertEquals(List.of("2:onAdError:-2", "2:onAdLoaded:0"), events());
        call("onRewardedAdBidSuccess", "ecpm", 120, "type", 1, "adn", 2);
        call("onRewardedAdBidFailed", "reason", 1, "ecpm", 90, "type", 1, "adn", 2, "ts", "1700000000000",
                "is_show", true, "is_click", false);
        // Bid arguments are logged as maps; the boolean is_show appears as 1, and ts passes
        // through as the string given.
        assertTrue(sdkLog(), sdkLog().contains("ZJRewardedAd bid success: {ecpm=120, type=1, adn=2}"));
        assertTrue(sdkLog(), sdkLog().contains("ts=1700000000000") && sdkLog().contains("is_show=1"));
        // The first show reports show, reward and close; a second show with no loaded ad reports
        // -5.
        call("showRewardedAd");
        call("showRewardedAd");
        // subList(2, 6) skips the two load events at the front.
        assertEquals(List.of("2:onAdShow", "2:onAdReward", "2:onAdClose", "2:onAdError:-5"), events().subList(2, 6));

        // put changes the shared load object in place; with isPreLoad false the ad is shown as it
        // loads, with no showRewardedAd call and no loaded event.
        host.invoke(METHODS, "loadRewardedAd", load.put("isPreLoad", false));
        idle();
        assertEquals(List.of("2:onAdShow", "2:onAdReward", "2:onAdClose"), events().subList(6, 9));
    }

    @Test
    public void interstitialLoadsShowsWithItsRewardAndTakesBids() throws Exception {
        JSONObject load = new JSONObject().put("posId", "i1").put("userId", "u1")
                .put("videoSoundEnable", false).put("isPreLoad", true);
        // Interstitials behave like rewarded ads on type 3: a second load is rejected with -2, and
        // a second show fails with -5.
        host.invoke(METHODS, "interstitial", load);
        host.invoke(METHODS, "interstitial", load);
        idle();
        call("onInterstitialAdBidSuccess", "ecpm", 50, "type", 1, "adn", 3);
        call("showInterstitial");
        call("showInterstitial");
        assertEquals(List.of("3:onAdError:-2", "3:onAdLoaded:0", "3:onAdShow", "3:onAdReward", "3:onAdClose",
                "3:onAdError:-5"), events());
        assertTrue(sdkLog(), sdkLog().contains("ZJInterstitialAd bid success: {ecpm=50, type=1, adn=3}"));
        // The extra sent back holds userId and posId as a map string; either key order is accepted
        // because map order is not fixed.
        assertTrue(host.sent.toString(), host.sent.toString().contains("\"extra\":\"{userId=u1, posId=i1}\"")
                || host.sent.toString().contains("\"extra\":\"{posId=i1, userId=u1}\""));
    }

    @Test
    public void eachRegisteredViewTypeLoadsAndReportsWithItsViewId() throws Exception {
        // View type names and their ad type numbers are paired by index, and view ids run from 20
        // upward.
        String[] types = {"splash_view", "banner_view", "native_express_view", "draw_ad_view", "content_ad_view"};
        int[] adTypes = {1, 5, 6, 7, 8};
        for (int i = 0; i < types.length; i++) {
            host.createView(activity, "zj_android/" + types[i], 20 + i, new JSONObject().put("posId", "v" + i));
        }
        idle();
        for (int i = 0; i < types.length; i++) {
            assertTrue(events().toString(), events().contains(adTypes[i] + ":onAdShow@" + (20 + i)));
        }
        // A banner without a posId reports 40001 with its view id, even though it is disposed
        // before the looper runs.
        host.createView(activity, "zj_android/banner_view", 30, new JSONObject()).dispose();
        idle();
        assertTrue(events().contains("5:onAdError:40001@30"));
    }

    @Test
    public void expressViewsReportClicksAndCloseOnDispose() throws Exception {
        io.flutter.plugin.platform.PlatformView banner =
                host.createView(activity, "zj_android/banner_view", 40, new JSONObject().put("posId", "b"));
        idle();
        ((ViewGroup) banner.getView()).getChildAt(0).performClick();
        banner.dispose();
        // The load event carries no view id, while show, click and close carry 40.
        assertEquals(List.of("5:onAdLoaded:0", "5:onAdShow@40", "5:onAdClick@40", "5:onAdClose@40"), events());
    }

    @Test
    public void viewsWithoutAnActivityReportMinus3() throws Exception {
        // With no activity, draw and tube views both report -3 at once, without the looper
        // running.
        plugin.onDetachedFromActivity();
        host.createView(activity, "zj_android/draw_ad_view", 50, new JSONObject().put("posId", "d"));
        host.createView(activity, "zj_android/tube_ad_view", 51, new JSONObject().put("posId", "t"));
        assertEquals(List.of("7:onAdError:-3@50", "13:onAdError:-3@51"), events());
    }

    @Test
    public void tubeViewNeedsAFragmentActivity() throws Exception {
        // A plain Activity, not a FragmentActivity, makes the tube view report -7.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToActivity(FlutterHost.binding(plain));
        host.createView(plain, "zj_android/tube_ad_view", 60, new JSONObject().put("posId", "t"));
        assertEquals(List.of("13:onAdError:-7@60"), events());
    }

    @Test
    public void tubeViewRelaysPageVideoAndUnlockEventsAndAnswersItsChannel() throws Exception {
        // freeEpisodeCount is 1 here; the clicks below expect episode 2 to need an unlock and
        // episode 3 to play.
        host.createView(activity, "zj_android/tube_ad_view", 70,
                new JSONObject().put("posId", "t").put("config", new JSONObject().put("freeEpisodeCount", 1)));
        idle();
        // Each tube view has its own method channel, named after its view id.
        String channel = "zj_android/tube_ad_view_method_70";
        String relayed = host.sent.toString();
        assertTrue(relayed, relayed.contains("onPageEvent") && relayed.contains("onPageEnter"));
        assertTrue(relayed, relayed.contains("onVideoPlayStart"));

        // Clicks on the page fragment's view drive the episodes; the first, before an unlock
        // position is set, reports onUnlockError.
        View page = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        page.performClick();
        assertTrue(host.sent.toString(), host.sent.toString().contains("onUnlockError"));

        assertTrue(host.invoke(channel, "setUnlockAdPosId", "unlock-1").isNull(0));
        // The host answers the plug-in's showCustomUnlockDialog call with true, so the next click
        // unlocks episode 2.
        host.dartAnswers.put("showCustomUnlockDialog", true);
        host.sent.clear();
        page.performClick();
        String unlock = host.sent.toString();
        assertTrue(unlock, unlock.contains("showCustomUnlockDialog") && unlock.contains("onUnlockSuccess"));
        // The episode number sits in an escaped JSON string inside the sent message, which is why
        // the backslashes are matched.
        assertTrue(unlock, unlock.contains("\\\"episodeNumber\\\":2"));
        // One click is made unchecked, then the next must report completion and episode 3 without
        // asking for an unlock or entering the page again.
        page.performClick();
        host.sent.clear();
        page.performClick();
        String last = host.sent.toString();
        assertTrue(last, last.contains("onVideoPlayCompleted") && last.contains("\\\"episodeNumber\\\":3"));
        assertFalse(last, last.contains("showCustomUnlockDialog") || last.contains("onPageEnter"));

        // hide and show answer with a null entry and take effect after the looper runs, hiding and
        // then showing the fragment.
        assertTrue(host.invoke(channel, "hide", null).isNull(0));
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isHidden());
        assertTrue(host.invoke(channel, "show", null).isNull(0));
        idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        host.sent.clear();
        assertTrue(host.invoke(channel, "onResume", null).isNull(0));
        assertTrue(host.sent.toString(), host.sent.toString().contains("onPageResume"));
        // An unknown method gets no array at all, unlike the known ones, which answer with a null
        // entry.
        assertNull(host.invoke(channel, "unknown", null));
        // Pausing the host screen must relay both the page pause and the video pause.
        hostScreen.pause();
        String paused = host.sent.toString();
        assertTrue(paused, paused.contains("onPagePause") && paused.contains("onVideoPlayPaused"));
    }

    @Test
    public void tubeViewLoadedAfterTheStateWasSavedIsAddedOnTheNextShow() throws Exception {
        // The stopped host has saved its state, so the fragment cannot be added yet: the view
        // reports 999000, and the fragment is added on the first show after the host resumes.
        hostScreen.pause().stop();
        host.createView(activity, "zj_android/tube_ad_view", 80, new JSONObject().put("posId", "t"));
        idle();
        assertTrue(events().toString(), events().contains("13:onAdError:999000@80"));
        hostScreen.start().resume();
        host.invoke("zj_android/tube_ad_view_method_80", "show", null);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
    }
}
