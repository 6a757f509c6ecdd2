/*
 * Built from one JSON entry: the configuration fields are final, and the session moves the
 * load-state fields through their setters. getPrice prefers a reported bid over the configured
 * eCPM, and isPending combines the three load flags. The params map always holds the channel's
 * placementId.
 */
package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One channel of a placement, as the strategy asset gives it, with its load state in one session.
 */
public class AdStrategy {
    private final String name;
    private final int platformId;
    private final String adapterClass;
    private final String slotId;
    private final int biddingType;
    private final String ecpm;
    private final boolean priority;
    private final String groupKey;
    private final long loadTimeout;
    private final int subType;
    private final int nativeType;
    private final String hbResponseStr;
    private final String nurl;
    private final Map<String, Object> adParams = new HashMap<>();

    private int backupLevel;
    private int backupIndex;
    private boolean priorityLoad;
    private boolean preload;
    private boolean loadStarted;
    private boolean loadSuccess;
    private boolean loadFailed;
    private WMAdapterError loadError;
    private BidPrice bidPrice;

    public AdStrategy(JSONObject json) {
        // A missing networkId reads as 0 and a missing placementId as an empty string, and both
        // still feed the default name and the strategy key.
        platformId = json.optInt("networkId");
        slotId = json.optString("placementId");
        // Without a name it is built from the two ids, so network 9 with placement p1 is named
        // 9_p1.
        name = json.optString("name", platformId + "_" + slotId);
        adapterClass = json.optString("adapter");
        // A missing biddingType reads as -1, the only type that BaseStrategyLoader.checkFilter
        // holds to the eCPM floor.
        biddingType = json.optInt("biddingType", -1);
        // The eCPM is kept as text, defaulting to "0", and is parsed only in getPrice.
        ecpm = json.optString("ecpm", "0");
        priority = json.optBoolean("priority");
        groupKey = json.optString("groupKey", "");
        loadTimeout = json.optLong("loadTimeout");
        subType = json.optInt("subType");
        nativeType = json.optInt("nativeType", 1);
        hbResponseStr = json.optString("hbResponse", null);
        nurl = json.optString("nurl", null);
        JSONObject params = json.optJSONObject("params");
        if (params != null) {
            // Values are copied exactly as the JSON holds them, so nested values stay JSONObject
            // or JSONArray.
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                adParams.put(key, params.opt(key));
            }
        }
        // This is put after the params, so a placementId key inside params is replaced by the
        // channel's own id.
        adParams.put("placementId", slotId);
    }

    public String getName() {
        return name;
    }

    /** The network id (GDT 16, Kuaishou 19, TouTiao 13, GroMore 22, Sigmob 9). */
    public int getPlatformId() {
        return platformId;
    }

    public String getAdapterClass() {
        return adapterClass;
    }

    /** The channel's own placement id. */
    public String getSlotId() {
        return slotId;
    }

    public int getBiddingType() {
        return biddingType;
    }

    public String getEcpm() {
        return ecpm;
    }

    public boolean isPriority() {
        return priority;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    /** How a native adapter's ad is shown: 0 as native, 1 splash, 2 interstitial, 3 banner. */
    public int getSubType() {
        return subType;
    }

    public int getNativeType() {
        return nativeType;
    }

    public String getHbResponseStr() {
        return hbResponseStr;
    }

    public String getNurl() {
        return nurl;
    }

    /** The channel's parameters for loadAd/showAd: placementId, the asset's params, eCpm once shown. */
    public Map<String, Object> getAdParams() {
        return adParams;
    }

    public String getStrategyKey() {
        // With the default name, network 9 and placement p1 give 9_p1_9_p1.
        return platformId + "_" + slotId + "_" + name;
    }

    /** The bid when the channel reported one, else the asset's eCPM. */
    public double getPrice() {
        // Any reported bid is used, even one whose text does not parse; its value is then 0, not
        // the eCPM.
        if (bidPrice != null) return bidPrice.value();
        try {
            // An ecpm of "2.5" gives 2.5, and text that is not a number gives 0.
            return Double.parseDouble(ecpm);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getBackupLevel() {
        return backupLevel;
    }

    public void setBackupLevel(int backupLevel) {
        this.backupLevel = backupLevel;
    }

    public int getBackupIndex() {
        return backupIndex;
    }

    public void setBackupIndex(int backupIndex) {
        this.backupIndex = backupIndex;
    }

    public boolean isPriorityLoad() {
        return priorityLoad;
    }

    public void setPriorityLoad(boolean priorityLoad) {
        this.priorityLoad = priorityLoad;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isLoadStarted() {
        return loadStarted;
    }

    public void setLoadStarted(boolean loadStarted) {
        this.loadStarted = loadStarted;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed, WMAdapterError error) {
        this.loadFailed = loadFailed;
        // The error is overwritten even when clearing the flag, so passing false with null also
        // clears it.
        this.loadError = error;
    }

    public WMAdapterError getLoadError() {
        return loadError;
    }

    public BidPrice getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(BidPrice bidPrice) {
        this.bidPrice = bidPrice;
    }

    /** Still loading: started, neither loaded nor failed. */
    public boolean isPending() {
        // A strategy that was never started is not pending, whatever its result flags say.
        return loadStarted && !loadSuccess && !loadFailed;
    }

    @Override
    public String toString() {
        return name;
    }
}
