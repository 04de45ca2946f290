/*
 * Reads one method-call argument by key and checks its runtime type against the fallback's class,
 * so a value of the wrong type never reaches the caller.
 */
package com.zj.zjsdk.flutter.event;

import io.flutter.plugin.common.MethodCall;

/**
 * Reads method-call arguments with a fallback.
 */
public class ArgumentParser {

    /**
     * The argument when it is present and of the fallback's type, else the fallback. For example,
     * "age" sent as "3" with fallback 0 gives 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parse(MethodCall call, String key, T fallback) {
        Object value = call.argument(key);
        // fallback must be non-null, because its class drives the check. For example, an Integer 5
        // sent where the fallback is 0L is not a Long, so the answer is 0L.
        return fallback.getClass().isInstance(value) ? (T) value : fallback;
    }
}
