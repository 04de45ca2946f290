// Stand-in for the Flutter engine's embedding (io.flutter.*, not served): only the members that the
// ad plug-in uses. Messages go to and come from a BinaryMessenger that the host implements.
package io.flutter.plugin.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Method calls on a named channel, in JSON: a call is {"method": name, "args": arguments}; a reply
 * is [result], or [code, message, details] for an error, or no message when not implemented.
 */
public final class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    /**
     * Calls and replies are always JSON here, laid out as in Flutter's JSONMethodCodec, while
     * Flutter's two-argument MethodChannel uses StandardMethodCodec's binary encoding.
     */
    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            JSONObject call = (JSONObject) JSONMessageCodec.INSTANCE.decodeMessage(message);
            Object args = call.opt("args");
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    reply.reply(JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray().put(JSONObject.wrap(value))));
                }

                @Override
                public void error(String code, String errorMessage, Object details) {
                    reply.reply(JSONMessageCodec.INSTANCE.encodeMessage(new JSONArray()
                            .put(code).put(JSONObject.wrap(errorMessage)).put(JSONObject.wrap(details))));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(new MethodCall(call.optString("method"), args == JSONObject.NULL ? null : args), result);
            } catch (RuntimeException e) {
                // A throwing handler is answered with e.toString() as the message, while Flutter
                // sends the exception's getMessage() and adds its stack trace.
                result.error("error", e.toString(), null);
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        JSONObject call = new JSONObject();
        try {
            call.put("method", method).put("args", JSONObject.wrap(arguments));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        messenger.send(name, JSONMessageCodec.INSTANCE.encodeMessage(call), callback == null ? null : reply -> {
            JSONArray envelope = (JSONArray) JSONMessageCodec.INSTANCE.decodeMessage(reply);
            if (envelope == null) {
                callback.notImplemented();
            } else if (envelope.length() == 1) {
                Object value = envelope.opt(0);
                callback.success(value == JSONObject.NULL ? null : value);
            } else {
                callback.error(envelope.optString(0), envelope.optString(1, null), envelope.opt(2));
            }
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
