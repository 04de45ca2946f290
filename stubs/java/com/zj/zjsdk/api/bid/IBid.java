// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.bid;

/** An ad that takes part in the host's bidding. */
public interface IBid {

    void onBidSuccess(BidSuccessInfo info);

    void onBidFailed(BidFailedReason reason);
}
