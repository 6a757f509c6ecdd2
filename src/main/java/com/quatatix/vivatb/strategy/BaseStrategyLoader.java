package com.quatatix.vivatb.strategy;

import android.text.TextUtils;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.WMFilter;

import java.util.List;
import java.util.Map;

/** Starts a placement's strategies in the order of its load mode; failures start the backups. */
public abstract class BaseStrategyLoader {
    public abstract void loadStrategies();

    public abstract void loadBackup(AdStrategy strategy);

    public abstract List<AdStrategy> getLoadedStrategies();

    public abstract void resetBackupIndex();

    /** An error when the filter excludes the strategy's network or its eCPM is under the floor. */
    public static WindMillError checkFilter(AdStrategy strategy, WMFilter filter) {
        if (filter == null) return null;
        if (filter.excludes(strategy.getPlatformId())) return WindMillError.ERROR_AD_FILTERED;
        if (strategy.getBiddingType() == -1 && strategy.getPrice() < filter.getMinEcpm()) return WindMillError.ERROR_AD_FILTERED;
        return null;
    }

    /**
     * An error when the strategy's network is not configured, or its adapter class or channel
     * placement id is missing.
     */
    public static WindMillError checkAdapter(AdStrategy strategy, Map adConfigMap) {
        if (adConfigMap == null || !adConfigMap.containsKey(String.valueOf(strategy.getPlatformId()))) {
            return WindMillError.ERROR_AD_NETWORK_NOT_CONFIG;
        }
        if (TextUtils.isEmpty(strategy.getSlotId())) return WindMillError.ERROR_AD_PLACEMENT_NOT_FOUND;
        try {
            Class.forName(strategy.getAdapterClass());
        } catch (Throwable e) {
            return WindMillError.ERROR_AD_ADAPTER_NOT_FOUND;
        }
        return null;
    }
}
