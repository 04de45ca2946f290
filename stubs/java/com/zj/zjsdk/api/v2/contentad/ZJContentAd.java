// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.contentad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zj.zjsdk.internal.Ads;

/** A content feed of one type, shown as a plain Fragment. */
public final class ZJContentAd {

    private final String posId;
    private final int type;

    private ZJContentAd(String posId, int type) {
        this.posId = posId;
        this.type = type;
    }

    public static void loadAd(String posId, int type, ZJContentAdLoadListener listener) {
        ZJContentAd ad = new ZJContentAd(posId, type);
        Ads.load("content feed type " + type, posId, () -> listener.onAdLoaded(ad), listener::onError);
    }

    public void showAd(FragmentActivity activity, int containerId) {
        activity.getSupportFragmentManager().beginTransaction().replace(containerId, new ContentFragment()).commit();
        Ads.log("content feed " + posId + " shown");
    }

    public static final class ContentFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return Ads.placeholder(inflater.getContext(), "CONTENT FEED", 0xFF00695C);
        }
    }
}
