/*
 * Hosts a native express ad inside a Flutter platform view. Once the view exists, it gets the
 * current activity and asks the ad SDK to load the ad for this view's position id, with the base
 * class's express listener receiving the results. When no activity is returned, nothing is loaded.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.api.v2.nativeexpress.ZJNativeExpressAd;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * A native express ad in a platform view.
 */
public class NativeExpressView extends BaseAdView {

    public NativeExpressView(BasicMessageChannel<Object> sdkMsgChannel, Context context, int viewId, Object args) {
        super(sdkMsgChannel, context, viewId, args, AdEventHandler.TYPE.NATIVE_EXPRESS);
    }

    @Override
    public void onViewCreated() {
        Activity activity = activityOrReport();
        if (activity != null) {
            ZJNativeExpressAd.loadAd(activity, posId, expressAdLoadListener());
        }
    }
}
