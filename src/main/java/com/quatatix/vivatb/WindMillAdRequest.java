/*
 * Carries one load request: its placement, user, options, ad type, ad count and filter. A null
 * options map becomes an empty mutable map, so getOptions never returns null. Each request object
 * gets its own random load id, and the ad count starts at 1 until set.
 */
package com.quatatix.vivatb;

import com.quatatix.vivatb.models.WMFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A request for one placement. Ad types: 1 reward video, 2 splash, 4 interstitial, 5 native,
 * 7 banner. Options reach the adapters' loadAd as the request-side map (e.g. ad_key_width).
 */
public class WindMillAdRequest {
    public static final int REWARD = 1, SPLASH = 2, INTERSTITIAL = 4, NATIVE = 5, BANNER = 7;

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    /**
     * Each new request gets a fresh random UUID, which ExtOptionsBuilder sends on as load_id.
     */
    private final String loadId = UUID.randomUUID().toString();
    /**
     * Stays 0 until setAdType is called, and 0 matches none of the type constants above.
     */
    private int adType;
    private int adCount = 1;
    private WMFilter filter;

    public WindMillAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options != null ? options : new HashMap<>();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getLoadId() {
        return loadId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public WMFilter getFilter() {
        return filter;
    }

    public void setFilter(WMFilter filter) {
        this.filter = filter;
    }
}
