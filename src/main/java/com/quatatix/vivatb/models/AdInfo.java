/*
 * Snapshots the request's placement, load id and ad type and the strategy's network, channel
 * placement and bidding type when it is built. A null request or strategy leaves the matching
 * fields null, 0 or -1.
 */
package com.quatatix.vivatb.models;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.strategy.AdStrategy;

/** What the caller learns about a loaded or shown ad. */
public class AdInfo {
    private final String placementId;
    private final String loadId;
    private final int adType;
    private final int networkId;
    private final String networkPlacementId;
    private final String eCPM;
    private final int biddingType;

    public AdInfo(WindMillAdRequest request, AdStrategy strategy) {
        placementId = request != null ? request.getPlacementId() : null;
        loadId = request != null ? request.getLoadId() : null;
        adType = request != null ? request.getAdType() : 0;
        networkId = strategy != null ? strategy.getPlatformId() : 0;
        networkPlacementId = strategy != null ? strategy.getSlotId() : null;
        // A reported bid's text wins over the asset's eCPM: with ecpm 3 and a bid of 5.2 the
        // result is 5.2, and with no bid it is 3. It is read only once, so a bid reported after
        // construction is not seen.
        eCPM = strategy == null ? null : strategy.getBidPrice() != null ? strategy.getBidPrice().getPrice() : strategy.getEcpm();
        biddingType = strategy != null ? strategy.getBiddingType() : -1;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadId() {
        return loadId;
    }

    public int getAdType() {
        return adType;
    }

    public int getNetworkId() {
        return networkId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String geteCPM() {
        return eCPM;
    }

    public int getBiddingType() {
        return biddingType;
    }

    @Override
    public String toString() {
        return "AdInfo{placement=" + placementId + ", network=" + networkId + ", slot=" + networkPlacementId
                + ", eCPM=" + eCPM + ", biddingType=" + biddingType + "}";
    }
}
