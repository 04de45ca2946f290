// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.internal;

import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.bid.IBid;

/** A loaded full-screen ad: valid until it is shown; the stand-in has no price (eCPM 0). */
public abstract class BaseAd implements IBid {

    private boolean shown;

    public int getECPM() {
        return 0;
    }

    public boolean isValid() {
        return !shown;
    }

    protected void markShown() {
        shown = true;
    }

    @Override
    public void onBidSuccess(BidSuccessInfo info) {
        Ads.log(getClass().getSimpleName() + " bid success: " + info);
    }

    @Override
    public void onBidFailed(BidFailedReason reason) {
        Ads.log(getClass().getSimpleName() + " bid failed: " + reason);
    }
}
