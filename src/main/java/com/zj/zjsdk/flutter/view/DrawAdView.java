/*
 * Loads a draw ad for posId through the shared express-ad listener, which shows it in the
 * container and reports events with this view's id. dispose destroys it the same way as a banner.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.api.v2.draw.ZJDrawAd;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * A draw ad in a platform view.
 */
public class DrawAdView extends BaseAdView {

    public DrawAdView(BasicMessageChannel<Object> sdkMsgChannel, Context context, int viewId, Object args) {
        super(sdkMsgChannel, context, viewId, args, AdEventHandler.TYPE.DRAW_AD);
    }

    @Override
    public void onViewCreated() {
        // Null means the missing activity was already reported to Dart.
        Activity activity = activityOrReport();
        if (activity != null) {
            ZJDrawAd.loadAd(activity, posId, expressAdLoadListener());
        }
    }
}
