/*
 * Loads a banner ad for posId once the base constructor has read the arguments. The shared
 * express-ad listener then shows the ad in the container and reports its events with this view's
 * id.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.api.v2.banner.ZJBannerAd;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * A banner ad in a platform view.
 */
public class BannerView extends BaseAdView {

    public BannerView(BasicMessageChannel<Object> sdkMsgChannel, Context context, int viewId, Object args) {
        super(sdkMsgChannel, context, viewId, args, AdEventHandler.TYPE.BANNER);
    }

    @Override
    public void onViewCreated() {
        // With no bound activity, the failure has already been reported and nothing loads.
        Activity activity = activityOrReport();
        if (activity != null) {
            ZJBannerAd.loadAd(activity, posId, expressAdLoadListener());
        }
    }
}
