/*
 * Loads a splash ad into a Flutter platform view and relays its lifecycle to Dart over the SDK
 * message channel. When the view is created it needs the current activity; without one it does
 * nothing more. With one, it loads the ad for posId. On success it first wires the interaction
 * listener, then reports the load, then shows the ad in the base class's container. Load failures
 * and show failures both go out as errors tagged with this view's id.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * A splash ad in a platform view.
 */
public class SplashView extends BaseAdView {

    public SplashView(BasicMessageChannel<Object> sdkMsgChannel, Context context, int viewId, Object args) {
        super(sdkMsgChannel, context, viewId, args, AdEventHandler.TYPE.SPLASH);
    }

    @Override
    public void onViewCreated() {
        Activity activity = activityOrReport();
        if (activity == null) {
            return;
        }
        ZJSplashAd.loadAd(activity, posId, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(ZJSplashAd ad) {
                // The listener is set before show is called, so events raised while the ad is
                // showing already have somewhere to go.
                ad.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                    @Override
                    public void onSplashAdShow() {
                        AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onSplashAdClick() {
                        AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onSplashAdClose() {
                        AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onSplashAdShowError(int code, String msg) {
                        AdEventHandler.onAdError(sdkMessageChannel, adType, code, msg, viewId);
                    }
                });
                // Unlike the show, click, close and error events, the loaded event is sent without
                // the view id.
                AdEventHandler.onAdLoaded(sdkMessageChannel, adType);
                ad.show(container);
            }

            @Override
            public void onError(int code, String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, msg, viewId);
            }
        });
    }
}
