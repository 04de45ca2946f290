// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.h5;

import android.app.Activity;

import com.zj.zjsdk.internal.Ads;

/** An H5 page of ads for one user. */
public final class ZJH5Ad {

    private final String posId;
    private ZJH5AdInteractionListener listener;

    private ZJH5Ad(String posId) {
        this.posId = posId;
    }

    public static void loadAd(String posId, String userId, ZJH5AdLoadListener listener) {
        ZJH5Ad ad = new ZJH5Ad(posId);
        Ads.load("h5 page for user '" + userId + "'", posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void setInteractionListener(ZJH5AdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Ads.log("h5 page " + posId + " shown");
        listener.onH5AdShow();
        listener.onH5AdClose();
    }
}
