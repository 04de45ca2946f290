// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk;

import com.zj.zjsdk.internal.Ads;

/**
 * The app's answers to the SDK's privacy questions. Subclass it to answer them;
 * getInstance() is the SDK's own, which asks the controller set on it.
 */
public class ZjCustomController {

    private static final ZjCustomController INSTANCE = new ZjCustomController();

    private ZjCustomController custom;

    public static ZjCustomController getInstance() {
        return INSTANCE;
    }

    public void setCustomController(ZjCustomController controller) {
        custom = controller;
    }

    /** Reads the answers again from the controller set on it. */
    public void update() {
        ZjCustomController c = custom != null ? custom : this;
        Ads.log("privacy: location=" + c.isCanUseLocation() + ", phoneState=" + c.isCanUsePhoneState()
                + ", wifiState=" + c.isCanUseWifiState() + ", androidId=" + c.isCanUseAndroidId());
    }

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
