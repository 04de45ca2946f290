// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.tube;

public interface ZJTubeAdVideoListener {
    void onVideoPlayPaused(ZJTubeAdItem item);

    void onVideoPlayResume(ZJTubeAdItem item);

    void onVideoPlayCompleted(ZJTubeAdItem item);

    void onVideoPlayStart(ZJTubeAdItem item);

    void onVideoPlayError(ZJTubeAdItem item, int errorCode, int extraCode);
}
