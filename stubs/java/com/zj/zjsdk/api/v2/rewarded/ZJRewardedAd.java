// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.rewarded;

import android.app.Activity;

import com.zj.zjsdk.internal.Ads;
import com.zj.zjsdk.internal.BaseAd;

/** A rewarded video; its reward carries the extra given at load. */
public final class ZJRewardedAd extends BaseAd {

    private final String posId;
    private final String extra;
    private ZJRewardedAdInteractionListener listener;

    private ZJRewardedAd(String posId, String extra) {
        this.posId = posId;
        this.extra = extra;
    }

    public static void loadAd(Activity activity, String posId, String userId, String extra,
                              boolean videoSoundEnable, ZJRewardedAdLoadListener listener) {
        ZJRewardedAd ad = new ZJRewardedAd(posId, extra);
        Ads.load("rewarded video for user '" + userId + "'", posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void setAdInteractionListener(ZJRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        markShown();
        Ads.log("rewarded video " + posId + " shown");
        listener.onRewardedAdShow();
        listener.onRewardVerify(extra);
        listener.onRewardedAdClose();
    }
}
