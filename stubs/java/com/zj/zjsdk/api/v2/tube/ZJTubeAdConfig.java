// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.v2.tube;

/** How the short-drama page looks and how many episodes are free or unlocked per ad. */
public final class ZJTubeAdConfig {

    final String userId;
    final int freeEpisodeCount;
    final int unlockEpisodeCount;
    final String profileName;
    final int topTubeId;

    private ZJTubeAdConfig(Builder b) {
        userId = b.userId;
        freeEpisodeCount = b.freeEpisodeCount;
        unlockEpisodeCount = b.unlockEpisodeCount;
        profileName = b.profileName;
        topTubeId = b.topTubeId;
    }

    /** The new-user and display flags are taken and not used: the stand-in's page is a placeholder. */
    public static final class Builder {
        private String userId = "";
        private int freeEpisodeCount = 3;
        private int unlockEpisodeCount = 2;
        private String profileName = "";
        private int topTubeId = -1;

        public Builder isNewUser(boolean newUser) {
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setFreeEpisodeCount(int count) {
            freeEpisodeCount = count;
            return this;
        }

        public Builder setUnlockEpisodeCount(int count) {
            unlockEpisodeCount = count;
            return this;
        }

        public Builder setProfileName(String profileName) {
            this.profileName = profileName;
            return this;
        }

        public Builder setTopTubeId(int topTubeId) {
            this.topTubeId = topTubeId;
            return this;
        }

        public Builder setPageStyle(int pageStyle) {
            return this;
        }

        public Builder isHideTitleBar(boolean hide) {
            return this;
        }

        public Builder isDisableUnlockTipDialog(boolean disable) {
            return this;
        }

        public Builder isDisableShowTubePanelEntry(boolean disable) {
            return this;
        }

        public Builder isHideDetailTitleBar(boolean hide) {
            return this;
        }

        public Builder isHideDetailBottomTitle(boolean hide) {
            return this;
        }

        public Builder isHideDetailBottomDesc(boolean hide) {
            return this;
        }

        public Builder isHideDetailPlaySeekbar(boolean hide) {
            return this;
        }

        public Builder isHideChangeBtn(boolean hide) {
            return this;
        }

        public Builder isHideMoreBtn(boolean hide) {
            return this;
        }

        public ZJTubeAdConfig build() {
            return new ZJTubeAdConfig(this);
        }
    }
}
