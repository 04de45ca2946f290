// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.internal.Ads;

/** A splash ad: a plain placeholder that closes after a countdown; a tap on it is a click. */
public final class ZJSplashAd {

    public static final long COUNTDOWN_MILLIS = 3000;

    private final String posId;
    private ZJSplashAdInteractionListener listener;

    private ZJSplashAd(String posId) {
        this.posId = posId;
    }

    public static void loadAd(Activity activity, String posId, ZJSplashAdLoadListener listener) {
        ZJSplashAd ad = new ZJSplashAd(posId);
        Ads.load("splash", posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void setAdInteractionListener(ZJSplashAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        View ad = Ads.placeholder(container.getContext(), "SPLASH AD", 0xFF1565C0);
        ad.setOnClickListener(v -> listener.onSplashAdClick());
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        Ads.log("splash " + posId + " shown");
        listener.onSplashAdShow();
        Ads.MAIN.postDelayed(() -> {
            container.removeView(ad);
            listener.onSplashAdClose();
        }, COUNTDOWN_MILLIS);
    }
}
