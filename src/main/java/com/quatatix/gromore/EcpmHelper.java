package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;

import java.util.Locale;
import java.util.Map;

public class EcpmHelper {
    /** The strategy's bid floor ("bidFloor"), 0 when missing or not a number. */
    public static int parseFloorPrice(Map<String, Object> extras) {
        try {
            return (int) Double.parseDouble(String.valueOf(extras.get("bidFloor")));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The ad's own price; a price under the floor makes no bid (0). */
    public static BidPriceInfo buildBidPriceInfo(TTFeedAd ad, int floorPrice, String placementId, int level) {
        BidPriceInfo info = new BidPriceInfo();
        Map<String, Object> extra = ad.getMediaExtraInfo();
        try {
            info.price = Double.parseDouble(String.valueOf(extra.get("price")));
        } catch (Exception e) {
            info.price = 0;
        }
        if (info.price < floorPrice) {
            info.price = 0;
        }
        info.sdkName = "gromore";
        info.slotId = placementId;
        info.level = level;
        info.biddingType = 1;
        info.extra = extra == null ? null : String.valueOf(extra.get("request_id"));
        return info;
    }

    /** The shown eCPM with two decimals, "0.00" when it is missing or not a number. */
    public static String toGroEcpm(String showEcpm) {
        double value;
        try {
            value = Double.parseDouble(showEcpm);
        } catch (Exception e) {
            value = 0;
        }
        return String.format(Locale.US, "%.2f", value);
    }
}
