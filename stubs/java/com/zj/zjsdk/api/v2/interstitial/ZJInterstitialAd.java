// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.interstitial;

import android.app.Activity;

import com.zj.zjsdk.internal.Ads;
import com.zj.zjsdk.internal.BaseAd;

import java.util.HashMap;
import java.util.Map;

/** An interstitial (full-screen) ad; its reward names the position and the user it was loaded for. */
public final class ZJInterstitialAd extends BaseAd {

    private final String posId;
    private final String userId;
    private ZJInterstitialAdInteractionListener listener;
    private ZJInterstitialAdRewardListener rewardListener;

    private ZJInterstitialAd(String posId, String userId) {
        this.posId = posId;
        this.userId = userId;
    }

    public static void loadAd(Activity activity, String posId, String userId, boolean videoSoundEnable,
                              ZJInterstitialAdLoadListener listener) {
        ZJInterstitialAd ad = new ZJInterstitialAd(posId, userId);
        Ads.load("interstitial for user '" + userId + "'", posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void setAdInteractionListener(ZJInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setRewardListener(ZJInterstitialAdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void show(Activity activity) {
        markShown();
        Ads.log("interstitial " + posId + " shown");
        listener.onInterstitialAdShow();
        if (rewardListener != null) {
            Map<String, Object> reward = new HashMap<>();
            reward.put("posId", posId);
            reward.put("userId", userId);
            rewardListener.onReward(reward);
        }
        listener.onInterstitialAdClose();
    }
}
