/*
 * Creates the native ad views that Flutter embeds, one factory instance per view type. register
 * binds each view-type string to a factory that holds the shared SDK message channel and a fixed
 * type code. create then switches on that code to build the matching view. Only the content and
 * tube factories get the BinaryMessenger, which those views use to open their own method channels.
 * A type code with no case yields a placeholder text view.
 */
package com.zj.zjsdk.flutter.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;

/**
 * 广告 view，公用工厂
 */
public class ZJViewFactory extends PlatformViewFactory {
    /**
     * Shared channel handed to every created view for SDK-level events such as load errors.
     */
    private final BasicMessageChannel<Object> sdkMessageChannel;
    private final int type;
    /**
     * Null for factories built with the two-argument constructor, which covers splash, banner,
     * native express and draw views.
     */
    private final BinaryMessenger messenger;

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type) {
        this(sdkMessageChannel, type, null);
    }

    public ZJViewFactory(BasicMessageChannel<Object> sdkMessageChannel, int type, BinaryMessenger messenger) {
        // JSONMessageCodec decodes the creation arguments that Dart sends, so the args reaching
        // create are JSON-compatible values.
        super(JSONMessageCodec.INSTANCE);
        this.sdkMessageChannel = sdkMessageChannel;
        this.type = type;
        this.messenger = messenger;
    }

    /**
     * 注册此 PlatformView
     *
     * @param messenger            messenger
     * @param registry             registry
     * @param sdkMessageChannel    channel
     */
    public static void register(BinaryMessenger messenger, PlatformViewRegistry registry, BasicMessageChannel<Object> sdkMessageChannel) {
        // These view-type strings must match the ones the Dart side uses when it creates each
        // platform view.
        registry.registerViewFactory("zj_android/splash_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.SPLASH));
        registry.registerViewFactory("zj_android/banner_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.BANNER));
        registry.registerViewFactory("zj_android/native_express_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.NATIVE_EXPRESS));
        registry.registerViewFactory("zj_android/draw_ad_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.DRAW_AD));
        registry.registerViewFactory("zj_android/content_ad_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.CONTENT_AD, messenger));
        registry.registerViewFactory("zj_android/tube_ad_view", new ZJViewFactory(sdkMessageChannel, AdEventHandler.TYPE.TUBE_AD, messenger));
    }

    /**
     * Flutter calls this for each new platform view. viewId is passed on to the view, where the
     * tube view uses it in its channel name.
     */
    @NonNull
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        switch (type) {
            case AdEventHandler.TYPE.SPLASH:
                return new SplashView(sdkMessageChannel, context, viewId, args);
            case AdEventHandler.TYPE.BANNER:
                return new BannerView(sdkMessageChannel, context, viewId, args);
            case AdEventHandler.TYPE.NATIVE_EXPRESS:
                return new NativeExpressView(sdkMessageChannel, context, viewId, args);
            case AdEventHandler.TYPE.DRAW_AD:
                return new DrawAdView(sdkMessageChannel, context, viewId, args);
            case AdEventHandler.TYPE.CONTENT_AD:
                return new ContentAdView(messenger, sdkMessageChannel, context, viewId, args);
            case AdEventHandler.TYPE.TUBE_AD:
                return new TubeAdView(messenger, sdkMessageChannel, context, viewId, args);
            default:
                break;
        }
        // Fallback for a type code with no matching case: a full-size, centered text naming the
        // code, with nothing to release on dispose.
        return new PlatformView() {
            @Override
            public void dispose() {
            }

            @NonNull
            @Override
            public View getView() {
                TextView tip = new TextView(context);
                tip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                tip.setGravity(Gravity.CENTER);
                tip.setText("Type of [" + type + "] not support!");
                return tip;
            }
        };
    }
}
