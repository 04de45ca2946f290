// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.nativeexpress;

import android.app.Activity;

import com.zj.zjsdk.api.v2.express.ZJExpressAd;
import com.zj.zjsdk.api.v2.express.ZJExpressAdLoadListener;

public final class ZJNativeExpressAd extends ZJExpressAd {

    private ZJNativeExpressAd() {
        super("NATIVE AD", 0xFF6A1B9A);
    }

    public static void loadAd(Activity activity, String posId, ZJExpressAdLoadListener listener) {
        load(new ZJNativeExpressAd(), posId, listener);
    }
}
