// Stand-in for the Flutter engine's embedding (io.flutter.*, not served): only the members that the
// ad plug-in uses. Messages go to and come from a BinaryMessenger that the host implements.
package io.flutter.plugin.common;

import org.json.JSONObject;

import java.util.Map;

/** A method name with its arguments. */
public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument of a Map or JSONObject argument, or null. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // Arguments that are neither a Map nor a JSONObject give null here, while Flutter's
        // MethodCall throws ClassCastException for them.
        Object value = null;
        if (arguments instanceof Map) {
            value = ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            value = ((JSONObject) arguments).opt(key);
        }
        return value == JSONObject.NULL ? null : (T) value;
    }
}
