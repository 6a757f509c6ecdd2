/*
 * Builds a PointEntityWind from a category, a subcategory and the request, strategy and session
 * data that are given, lets the caller add fields through ExtraCallback, then logs the point and
 * returns it.
 */
package com.quatatix.vivatb.utils;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

/** Builds a report point from its arguments and writes it to the log under the tag "WindMillPoint". */
public class PointReporter {
    public static final String LOG_TAG = "WindMillPoint";

    public static PointEntityWind report(String category, String subCategory, WindMillAdRequest request, AdStrategy strategy,
                                         LoadSession session, int errorCode, String externalErrorCode, String message,
                                         ExtraCallback callback) {
        PointEntityWind point = new PointEntityWind();
        point.put("category", category);
        point.put("sub_category", subCategory);
        if (request != null) {
            point.put("placement_id", request.getPlacementId());
            point.put("ad_type", request.getAdType());
        }
        if (strategy != null) {
            point.put("network_id", strategy.getPlatformId());
            point.put("channel_placement_id", strategy.getSlotId());
            point.put("bidding_type", strategy.getBiddingType());
            point.put("backup_level", strategy.getBackupLevel());
            point.put("ecpm", strategy.getEcpm());
        }
        // Asks session.isReady(), which queries the result adapter at the moment of the report.
        if (session != null) point.put("session_ready", session.isReady());
        // A nonzero code makes an error point with code, external code and message; with zero, the
        // message is stored under message alone.
        if (errorCode != 0) {
            point.put("error_code", errorCode);
            point.put("external_error_code", externalErrorCode);
            point.put("error_message", message);
        } else {
            point.put("message", message);
        }
        if (callback != null) callback.onAddExtra(point);
        WMLogUtil.i(LOG_TAG, point.toString());
        return point;
    }

    /**
     * The point is passed typed as Object; LoadSession's callback casts it back to
     * PointEntityWind.
     */
    public interface ExtraCallback {
        void onAddExtra(Object extraObject);
    }
}
