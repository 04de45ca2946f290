// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.h5;

import java.util.Map;

public interface ZJH5AdInteractionListener {
    void onH5AdShow();

    void onH5AdClose();

    void onAdEvent(String adEvent, String adEventData, Map<String, Object> extra);
}
