// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.draw;

import android.app.Activity;

import com.zj.zjsdk.api.v2.express.ZJExpressAd;
import com.zj.zjsdk.api.v2.express.ZJExpressAdLoadListener;

public final class ZJDrawAd extends ZJExpressAd {

    private ZJDrawAd() {
        super("DRAW AD", 0xFFC62828);
    }

    public static void loadAd(Activity activity, String posId, ZJExpressAdLoadListener listener) {
        load(new ZJDrawAd(), posId, listener);
    }
}
