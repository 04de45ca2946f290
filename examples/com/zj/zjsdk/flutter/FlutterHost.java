/*
 * Stands in for the Flutter engine in tests. Messages the plug-in sends are decoded with
 * JSONMessageCodec and recorded in sent. Those that expect a reply are answered from dartAnswers.
 * Handlers the plug-in registers receive the calls that invoke makes on Dart's behalf. View
 * factories registered here are used by createView to build and attach platform views, and binding
 * gives the plug-in an activity whose result listeners HostActivity later calls.
 */
package com.zj.zjsdk.flutter;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Flutter engine's part for the plug-in, and no more: a BinaryMessenger that keeps (and may
 * print) what the plug-in sends and delivers the Dart side's calls, a PlatformViewRegistry, and a
 * host FragmentActivity that forwards activity results to the plug-in.
 */
public class FlutterHost implements BinaryMessenger, PlatformViewRegistry {

    /** Every message the plug-in sent, as "channel: message". */
    public final List<String> sent = new ArrayList<>();
    /** What Dart answers to the plug-in's method calls, by method name. */
    public final Map<String, Object> dartAnswers = new HashMap<>();
    /**
     * When true, each sent message is also echoed to stdout behind an arrow.
     */
    public boolean print;

    /**
     * One handler per channel; registering again replaces the earlier one.
     */
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    /**
     * Keyed by view type id; createView looks factories up here.
     */
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    @Override
    public void send(String channel, ByteBuffer message) {
        // With no callback, the message is only recorded and printed.
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        Object decoded = JSONMessageCodec.INSTANCE.decodeMessage(message);
        sent.add(channel + ": " + decoded);
        if (print) {
            System.out.println("  -> " + channel + ": " + decoded);
        }
        if (callback != null) {
            // A method call decodes to a JSON object with a method field. Anything else maps to
            // the empty method name, which has an answer only if dartAnswers holds one under that
            // key.
            String method = decoded instanceof JSONObject ? ((JSONObject) decoded).optString("method") : "";
            // A known method gets the one-element success array [answer], and any other method
            // gets a null reply. For example, dartAnswers holding ok=true turns a call to ok into
            // [true].
            callback.reply(dartAnswers.containsKey(method)
                    ? JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put(dartAnswers.get(method))) : null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        // A null handler unregisters the channel.
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        // Answers true only for the first factory under an id; a duplicate still replaces the
        // earlier factory but answers false.
        return factories.put(viewTypeId, factory) == null;
    }

    /** A Dart call on a method channel; answers the reply: [result], [code, message, details] or null. */
    public JSONArray invoke(String channel, String method, Object arguments) {
        // A one-slot array lets the lambda store the reply. It stays null when the handler does
        // not reply before onMessage returns, since no looper runs here.
        JSONArray[] reply = new JSONArray[1];
        try {
            // The same envelope a method channel call uses, method plus args; org.json drops the
            // args key when arguments is null.
            JSONObject call = new JSONObject().put("method", method).put("args", arguments);
            // The channel must already have a handler; otherwise get returns null and this line
            // throws NullPointerException.
            handlers.get(channel).onMessage(JSONMessageCodec.INSTANCE.encodeMessage(call),
                    answer -> reply[0] = (JSONArray) JSONMessageCodec.INSTANCE.decodeMessage(answer));
        } catch (JSONException e) {
            // A JSONException can only come from building the call, so it is rethrown unchecked as
            // a bad argument.
            throw new IllegalArgumentException(e);
        }
        return reply[0];
    }

    /** Creates a platform view as the engine does, and puts it on the activity's screen. */
    public PlatformView createView(Activity activity, String viewType, int viewId, JSONObject creationArgs) {
        PlatformViewFactory factory = factories.get(viewType);
        // Round-trips the arguments through the factory's own codec, so the factory receives them
        // decoded as the engine would deliver them.
        Object args = factory.getCreateArgsCodec().decodeMessage(factory.getCreateArgsCodec().encodeMessage(creationArgs));
        PlatformView view = factory.create(activity, viewId, args);
        // -1 is MATCH_PARENT, so the view fills the content area in both directions.
        activity.addContentView(view.getView(), new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    /** The activity as the engine hands it to the plug-in; only a HostActivity forwards results. */
    public static ActivityPluginBinding binding(Activity activity) {
        return new ActivityPluginBinding() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
                // Any other activity drops the listener, so results never reach the plug-in
                // through it.
                if (activity instanceof HostActivity) {
                    ((HostActivity) activity).resultListeners.add(listener);
                }
            }
        };
    }

    /** The app's Flutter activity. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Package-private so that binding can add to it; listeners are called in the order they
         * were added.
         */
        final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            for (PluginRegistry.ActivityResultListener listener : resultListeners) {
                // The first listener that answers true consumes the result, and the remaining
                // listeners are skipped.
                if (listener.onActivityResult(requestCode, resultCode, data)) {
                    return;
                }
            }
        }
    }
}
