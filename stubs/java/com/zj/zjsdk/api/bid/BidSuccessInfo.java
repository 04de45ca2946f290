// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.bid;

public final class BidSuccessInfo {

    private final Integer ecpm;
    private final Integer bidType;
    private final Integer adnId;

    public BidSuccessInfo(Integer ecpm, Integer bidType, Integer adnId) {
        this.ecpm = ecpm;
        this.bidType = bidType;
        this.adnId = adnId;
    }

    @Override
    public String toString() {
        return "{ecpm=" + ecpm + ", type=" + bidType + ", adn=" + adnId + "}";
    }
}
