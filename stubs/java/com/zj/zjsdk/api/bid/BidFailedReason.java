// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.api.bid;

import java.util.LinkedHashMap;
import java.util.Map;

/** Why this ad lost the bid, with what the winner showed. */
public final class BidFailedReason {

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public BidFailedReason(Integer reason, Integer ecpm) {
        fields.put("reason", reason);
        fields.put("ecpm", ecpm);
        fields.put("ts", System.currentTimeMillis());
    }

    public void setBidType(Integer bidType) {
        fields.put("type", bidType);
    }

    public void setAdnId(Integer adnId) {
        fields.put("adn", adnId);
    }

    public void setTs(long ts) {
        fields.put("ts", ts);
    }

    public void setAdUserName(String adUserName) {
        fields.put("ad_username", adUserName);
    }

    public void setAdTitle(String adTitle) {
        fields.put("ad_title", adTitle);
    }

    public void setAdnMaterialType(Integer adnMaterialType) {
        fields.put("adn_material_type", adnMaterialType);
    }

    public void setAdnMaterialUrl(String adnMaterialUrl) {
        fields.put("adn_material_url", adnMaterialUrl);
    }

    public void setIsShow(int isShow) {
        fields.put("is_show", isShow);
    }

    public void setIsClick(int isClick) {
        fields.put("is_click", isClick);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
