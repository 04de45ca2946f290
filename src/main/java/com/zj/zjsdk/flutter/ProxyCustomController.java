/*
 * Holds the four privacy permissions the SDK asks about through ZjCustomController. update reads
 * each one from a Flutter method call through ArgumentParser, with the current value as the
 * fallback. The getters answer whatever was last stored.
 */
package com.zj.zjsdk.flutter;

import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.flutter.event.ArgumentParser;

import io.flutter.plugin.common.MethodCall;

/**
 * Answers the SDK's privacy questions with the values that Flutter sent. A value missing from a
 * call keeps the one before it.
 */
public class ProxyCustomController extends ZjCustomController {

    /**
     * All four start true, so every permission is granted until Flutter sends false.
     */
    private boolean canUseLocation = true;
    private boolean canUsePhoneState = true;
    private boolean canUseWifiState = true;
    private boolean canUseAndroidId = true;

    public void update(MethodCall call) {
        // Only a Boolean argument replaces a value. A missing key, or one sent as the string
        // "false", leaves the value as it was.
        canUseLocation = ArgumentParser.parse(call, "isCanUseLocation", canUseLocation);
        canUsePhoneState = ArgumentParser.parse(call, "isCanUsePhoneState", canUsePhoneState);
        canUseWifiState = ArgumentParser.parse(call, "isCanUseWifiState", canUseWifiState);
        canUseAndroidId = ArgumentParser.parse(call, "isCanUseAndroidId", canUseAndroidId);
    }

    @Override
    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    @Override
    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    @Override
    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    @Override
    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }
}
