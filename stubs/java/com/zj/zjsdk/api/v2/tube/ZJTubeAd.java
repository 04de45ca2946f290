// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.tube;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zj.zjsdk.internal.Ads;

/**
 * A short drama shown as a plain Fragment. Once shown it enters episode 1; a tap on it moves to
 * the next episode, and on the last one completes its video. An episode past the free (and
 * unlocked) ones asks for the unlock ad's position and the host's unlock dialog, and is unlocked
 * when the host lets the ad play. A paused fragment pauses the page and its video.
 */
public final class ZJTubeAd {

    public static final int ERROR_UNLOCK_DECLINED = 40002;

    private final String posId;
    private final ZJTubeAdConfig config;
    private final TubeFragment fragment = new TubeFragment();
    private ZJTubeAdInteractionListener interactionListener;
    private ZJTubeAdPageListener pageListener;
    private ZJTubeAdVideoListener videoListener;
    private ZJTubeAdItem current;
    private int unlockedThrough;

    private ZJTubeAd(String posId, ZJTubeAdConfig config) {
        this.posId = posId;
        this.config = config;
        unlockedThrough = config.freeEpisodeCount;
        fragment.ad = this;
    }

    public static void loadAd(String posId, ZJTubeAdConfig config, ZJTubeAdLoadListener listener) {
        ZJTubeAd ad = new ZJTubeAd(posId, config);
        Ads.load("tube for user '" + config.userId + "'", posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void setInteractionListener(ZJTubeAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setPageListener(ZJTubeAdPageListener listener) {
        pageListener = listener;
    }

    public void setVideoListener(ZJTubeAdVideoListener listener) {
        videoListener = listener;
    }

    public Fragment getFragmentObject() {
        return fragment;
    }

    public void onResume() {
        if (current != null) {
            pageListener.onPageResume(current);
            videoListener.onVideoPlayResume(current);
        }
    }

    public void onDestroy() {
        Ads.log("tube " + posId + " destroyed");
    }

    private ZJTubeAdItem item(int episode) {
        ZJTubeAdItem item = new ZJTubeAdItem();
        item.id = episode;
        item.position = episode - 1;
        item.tubeId = config.topTubeId;
        item.tubeName = config.profileName;
        item.authorName = config.profileName;
        item.episodeNumber = episode;
        item.totalEpisodeCount = config.freeEpisodeCount + config.unlockEpisodeCount;
        item.isLocked = episode > unlockedThrough;
        item.freeEpisodeCount = config.freeEpisodeCount;
        item.unlockEpisodeCount = config.unlockEpisodeCount;
        return item;
    }

    private void enter(ZJTubeAdItem item) {
        if (current != null) {
            pageListener.onPageLeave(current);
        }
        current = item;
        pageListener.onPageEnter(item);
        videoListener.onVideoPlayStart(item);
    }

    private void next() {
        if (current.episodeNumber >= current.totalEpisodeCount) {
            videoListener.onVideoPlayCompleted(current);
            return;
        }
        ZJTubeAdItem item = item(current.episodeNumber + 1);
        if (!item.isLocked) {
            enter(item);
            return;
        }
        String unlockPosId = interactionListener.getUnlockAdPosId(item);
        if (TextUtils.isEmpty(unlockPosId)) {
            interactionListener.onUnlockError(Ads.ERROR_EMPTY_POS_ID, "no unlock ad position");
            return;
        }
        interactionListener.showCustomUnlockDialog(fragment.getActivity(), item, play -> {
            if (!play) {
                interactionListener.onUnlockError(ERROR_UNLOCK_DECLINED, "unlock ad declined");
                return;
            }
            Ads.log("unlock ad " + unlockPosId + " played for episode " + item.episodeNumber);
            unlockedThrough = item.episodeNumber - 1 + config.unlockEpisodeCount;
            item.isLocked = false;
            interactionListener.onUnlockSuccess();
            enter(item);
        });
    }

    public static final class TubeFragment extends Fragment {
        ZJTubeAd ad;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = Ads.placeholder(inflater.getContext(), "SHORT DRAMA", 0xFF4E342E);
            view.setOnClickListener(v -> ad.next());
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (ad.current == null) {
                ad.enter(ad.item(1));
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (ad.current != null) {
                ad.pageListener.onPagePause(ad.current);
                ad.videoListener.onVideoPlayPaused(ad.current);
            }
        }
    }
}
