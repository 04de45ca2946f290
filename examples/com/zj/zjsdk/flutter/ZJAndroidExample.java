/*
 * Drives the ad plug-in under Robolectric the way a Flutter app would. One FlutterHost serves as
 * both messenger and view registry for the engine binding, and a HostActivity is the bound
 * activity. Each Dart call goes through invoke on the method channel, and the main looper is then
 * idled so posted work runs before the next step. The splash is followed into its own activity and
 * its result fed back to the host activity; a banner platform view is created last.
 */
package com.zj.zjsdk.flutter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zj.zjsdk.flutter.open.SplashActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Flutter engine's part for the ad plug-in, under Robolectric: attach ZJAndroid, then drive
 * init, start, a rewarded ad, the splash and one platform view as Dart would, printing what the
 * plug-in sends. Run: mvn -q test -Dtest=ZJAndroidExample
 */
@RunWith(RobolectricTestRunner.class)
public class ZJAndroidExample {

    /**
     * The channel the plug-in must have registered a handler for, since invoke calls that handler.
     */
    private static final String METHODS = "zj_android/sdk_method";

    @Test
    public void run() throws Exception {
        FlutterHost host = new FlutterHost();
        host.print = true;
        FlutterHost.HostActivity activity = Robolectric.buildActivity(FlutterHost.HostActivity.class).setup().get();
        ZJAndroid plugin = new ZJAndroid();
        // The same host object serves as both BinaryMessenger and PlatformViewRegistry.
        plugin.onAttachedToEngine(new FlutterPluginBinding(host, host));
        // Binding a HostActivity means any result listener the plug-in adds will actually be
        // called.
        plugin.onAttachedToActivity(FlutterHost.binding(activity));

        System.out.println("init:");
        dart(host, "initWithoutStart", new JSONObject().put("appId", "demo-app").put("isDebug", false));
        dart(host, "start", null);
        System.out.println("rewarded ad (loaded, then shown):");
        dart(host, "loadRewardedAd", new JSONObject().put("posId", "reward-1").put("userId", "user-1")
                .put("extra", "10 coins").put("videoSoundEnable", true).put("isPreLoad", true));
        dart(host, "showRewardedAd", null);

        System.out.println("splash:");
        dart(host, "splash", new JSONObject().put("posId", "splash-1").put("bgResType", "default"));
        // The splash call must have started an activity for a result. Its intent is taken from the
        // shadow so the splash is built with the same extras.
        Intent splashIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Advances the main looper clock by four seconds, so that delayed work in the splash runs
        // before its result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Hands the splash's result code and intent to the host activity, whose onActivityResult
        // passes them to the plug-in's listeners.
        shadowOf(activity).receiveResult(splashIntent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());

        System.out.println("banner platform view 1:");
        host.createView(activity, "zj_android/banner_view", 1, new JSONObject().put("posId", "banner-1"));
        // Runs the work the banner view posted while loading.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dart(FlutterHost host, String method, JSONObject args) {
        System.out.println("  <- " + method + " " + (args != null ? args : ""));
        Object reply = host.invoke(METHODS, method, args);
        // Idling after each call runs whatever the plug-in posted to the main thread, including
        // messages sent back to Dart.
        shadowOf(Looper.getMainLooper()).idle();
        // reply is null when the handler answers later or not at all.
        if (reply != null) {
            System.out.println("  reply: " + reply);
        }
    }
}
