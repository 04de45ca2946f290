/*
 * Shared base for ad platform views. The constructor builds a FrameLayout with a fresh id, reads
 * posId, then lets the subclass parse its own arguments and start loading, so every load begins
 * inside construction. A loaded express ad is kept so that dispose can destroy it, and the
 * disposed flag covers loads that finish after the view is gone. Events go back over the message
 * channel tagged with adType and, for most of them, viewId.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjsdk.api.v2.express.ZJExpressAd;
import com.zj.zjsdk.api.v2.express.ZJExpressAdInteractionListener;
import com.zj.zjsdk.api.v2.express.ZJExpressAdLoadListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONObject;

/**
 * An ad platform view: a container with a generated id that the ad is loaded into. The creation
 * args arrive as the JSONObject that JSONMessageCodec decoded; posId is read from them, then
 * onParseArguments and onViewCreated run. Events carry the view's viewId.
 */
public abstract class BaseAdView implements PlatformView {

    protected final BasicMessageChannel<Object> sdkMessageChannel;
    protected final int viewId;
    /**
     * One of the AdEventHandler.TYPE values, passed in by the subclass.
     */
    protected final int adType;
    protected final String posId;
    /**
     * Kept separately for code that places content by container id and not by view.
     */
    protected final int containerId;
    protected final FrameLayout container;

    private ZJExpressAd expressAd;
    private boolean disposed;

    protected BaseAdView(BasicMessageChannel<Object> sdkMessageChannel, Context context, int viewId, Object args, int adType) {
        this.sdkMessageChannel = sdkMessageChannel;
        this.viewId = viewId;
        this.adType = adType;
        container = new FrameLayout(context);
        // generateViewId gives an id unique within the process, so several views of the same type
        // do not clash.
        container.setId(containerId = View.generateViewId());
        // Anything but a JSONObject, null included, becomes empty arguments, and posId is then the
        // empty string.
        JSONObject arguments = args instanceof JSONObject ? (JSONObject) args : new JSONObject();
        posId = arguments.optString("posId");
        // Both hooks run before the subclass's field initializers. A subclass field given an
        // initializer would overwrite whatever onParseArguments set in it.
        onParseArguments(arguments);
        onViewCreated();
    }

    /**
     * Does nothing by default; only subclasses with extra arguments override it.
     */
    public void onParseArguments(JSONObject jsonObject) {
    }

    public abstract void onViewCreated();

    /** Destroys a banner, native express or draw ad, which closes it. */
    public void onDisposed() {
        // Set before anything is destroyed, so a load that completes later sees it and destroys
        // its own ad.
        disposed = true;
        if (expressAd != null) {
            expressAd.destroy();
            // Cleared so that a second dispose does nothing more.
            expressAd = null;
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {
        onDisposed();
    }

    /** The bound activity, or null after reporting that there is none. */
    protected Activity activityOrReport() {
        Activity activity = ZJAndroid.activity;
        if (activity == null) {
            // The report goes to Dart with the view id; callers must stop when null comes back.
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
        }
        return activity;
    }

    /** Shows a loaded banner, native express or draw ad in the container and reports it. */
    protected ZJExpressAdLoadListener expressAdLoadListener() {
        return new ZJExpressAdLoadListener() {
            @Override
            public void onAdLoaded(ZJExpressAd ad) {
                // Disposed before the load finished: nothing will destroy the ad later.
                if (disposed) {
                    ad.destroy();
                    return;
                }
                // Kept so that onDisposed can destroy the ad later.
                expressAd = ad;
                ad.setInteractionListener(new ZJExpressAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdEventHandler.onAdShow(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onAdClick() {
                        AdEventHandler.onAdClick(sdkMessageChannel, adType, viewId);
                    }

                    @Override
                    public void onAdClose() {
                        AdEventHandler.onAdClose(sdkMessageChannel, adType, viewId);
                    }
                });
                // The load event carries no viewId, unlike the interaction events.
                AdEventHandler.onAdLoaded(sdkMessageChannel, adType);
                // Shown only after the interaction listener is set, so the show event reaches
                // Dart.
                ad.show(container);
            }

            @Override
            public void onError(int code, String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, adType, code, msg, viewId);
            }
        };
    }
}
