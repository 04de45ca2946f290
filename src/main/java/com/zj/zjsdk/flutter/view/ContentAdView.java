/*
 * Shows a content feed inside a platform view. onParseArguments reads the feed type, defaulting to
 * 0. onViewCreated checks that an activity is bound and is a FragmentActivity before it loads
 * anything. Once loaded, the feed is placed as a Fragment into the container by its id, and load,
 * show and error events go back to Dart.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.api.v2.contentad.ZJContentAd;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import org.json.JSONObject;

/**
 * A content feed in a platform view. It shows as a Fragment, so the activity must be a
 * FragmentActivity. The content feed has no calls from Dart, so the messenger opens no channel.
 */
public class ContentAdView extends BaseAdView {

    /**
     * Has no initializer: it is set during the base constructor, and an initializer would reset it
     * after super returns.
     */
    private int contentType;

    public ContentAdView(BinaryMessenger messenger, BasicMessageChannel<Object> sdkMsgChannel, Context context, int viewId, Object args) {
        super(sdkMsgChannel, context, viewId, args, AdEventHandler.TYPE.CONTENT_AD);
    }

    @Override
    public void onParseArguments(JSONObject jsonObject) {
        // A missing or unparsable type gives 0.
        contentType = jsonObject.optInt("type", 0);
    }

    @Override
    public void onViewCreated() {
        Activity activity = activityOrReport();
        if (activity == null) {
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            // The activity's class name is reported, and nothing loads.
            AdEventHandler.onActivityNotFlutterFragmentActivity(sdkMessageChannel, adType, viewId, activity.getClass().getName());
            return;
        }
        ZJContentAd.loadAd(posId, contentType, new ZJContentAdLoadListener() {
            @Override
            public void onAdLoaded(ZJContentAd ad) {
                AdEventHandler.onAdLoaded(sdkMessageChannel, adType);
                // containerId puts the Fragment into this view's FrameLayout. The activity is the
                // one captured before the load started.
                ad.showAd((FragmentActivity) activity, containerId);
                // Show is reported directly after showAd, since no interaction listener is
                // attached for the feed.
                AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
            }

            @Override
            public void onError(int code, String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, msg, viewId);
            }
        });
    }
}
