// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.internal.Ads;

public final class ZjSdk {

    public static final int ERROR_NOT_INITIALIZED = 40000;

    private static ZJConfig config;

    private ZjSdk() {
    }

    public interface ZjSdkInitListener {
        void initSuccess();

        void initFail(int code, String msg);
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(int code, String msg);
    }

    /** Initialises and starts the SDK. */
    public static void init(Activity activity, ZJConfig zjConfig, ZjSdkInitListener listener) {
        initWithoutStart(activity, zjConfig);
        Ads.log("started");
        listener.initSuccess();
    }

    public static void initWithoutStart(Activity activity, ZJConfig zjConfig) {
        config = zjConfig;
        Ads.log("initialised with " + zjConfig);
        ZjCustomController.getInstance().update();
    }

    /** Starts an initialised SDK; before initialisation it fails. */
    public static void start(OnStartListener listener) {
        if (config == null) {
            Ads.log("start failed: not initialised");
            listener.onStartFailed(ERROR_NOT_INITIALIZED, "init the SDK first");
        } else {
            Ads.log("started");
            listener.onStartSuccess();
        }
    }

    public static String getSdkVersion(Context context) {
        return "stand-in 1.0";
    }

    public static void setPersonalizedState(int state) {
        Ads.log("personalized state=" + state);
    }

    public static void setProgrammaticState(int state) {
        Ads.log("programmatic state=" + state);
    }
}
