// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.express;

import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdk.internal.Ads;

/**
 * An ad drawn into the host's view (banner, native express, draw): a plain placeholder; a tap
 * on it is a click, and destroying the ad closes it.
 */
public abstract class ZJExpressAd {

    private final String word;
    private final int color;
    private ZJExpressAdInteractionListener listener;
    private View view;

    protected ZJExpressAd(String word, int color) {
        this.word = word;
        this.color = color;
    }

    protected static void load(ZJExpressAd ad, String posId, ZJExpressAdLoadListener listener) {
        Ads.load(ad.word, posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void setInteractionListener(ZJExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        view = Ads.placeholder(container.getContext(), word, color);
        view.setOnClickListener(v -> listener.onAdClick());
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            view = null;
            listener.onAdClose();
        }
    }
}
