/*
 * Loads ad strategies through a sliding window. The first limit strategies are dispatched at once,
 * and each one that reports back is replaced by the next unused strategy in list order.
 * loadStrategies fills the window and also dispatches the first priority strategy when it lies
 * outside the window. loadBackup swaps a finished member for its successor with a rising backup
 * level. resetBackupIndex marks the list as used up, so no more replacements follow.
 */
package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.WMFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SequentialStrategyLoader extends BaseStrategyLoader {
    private List<AdStrategy> allStrategies;
    private List<AdStrategy> selectedStrategies;
    private List<AdStrategy> priorityStrategies;
    private LoadSession.LoadListener listener;
    private WMFilter filter;
    /**
     * Number of strategies taken from allStrategies so far, which is also the index of the next
     * replacement.
     */
    private int loadedCount;
    private int limit ;

    /**
     * Starts at 1 and grows by one per replacement, so each backup gets its own level.
     */
    public int backupLevel;


    public SequentialStrategyLoader(LoadSession.LoadListener loadListener, List<AdStrategy> strategies, int limit, WMFilter wmFilter) {
        this.loadedCount = 0;
        this.listener = loadListener;
        // Private copy, so changes to the caller's list do not shift the indexes used here.
        this.allStrategies = new CopyOnWriteArrayList(strategies);
        this.limit = limit;
        this.filter = wmFilter;
        this.selectedStrategies = new ArrayList();
        this.priorityStrategies = new ArrayList();
        this.backupLevel = 1;


        for (int i = 0; i < this.allStrategies.size(); ++i) {
            AdStrategy adStrategy = this.allStrategies.get(i);
            if (adStrategy.isPriority()) {
                this.priorityStrategies.add(adStrategy);
            }
        }

    }

    @Override
    public void loadStrategies() {
        try {

            // A limit of zero or less means no limit. Example: five strategies give 2 with limit 2
            // and 5 with limit 0.
            int limit_count = this.limit <= 0 ? this.allStrategies.size() : Math.min(this.allStrategies.size(), this.limit);
            this.loadedCount = limit_count;
            this.selectedStrategies.clear();
            this.selectedStrategies.addAll(this.allStrategies.subList(0, this.loadedCount));
            WMLogUtil.d(WMLogUtil.TAG, "WMStrategyA-------initializeADStrategyList:" + this.limit + ":" + this.selectedStrategies.size() + ":" + this.priorityStrategies.size());


            AdStrategy adStrategy;
            if (this.priorityStrategies.size() > 0) {
                adStrategy = this.priorityStrategies.get(0);
                // The first priority strategy is loaded separately only when the window would not
                // already include it.
                if (!this.selectedStrategies.contains(adStrategy)) {

                    adStrategy.setPriorityLoad(true);

                    if (this.listener != null) {
                        WindMillError windMillError = checkFilter(adStrategy, this.filter);
                        if (windMillError != null) {
                            this.listener.onFilterFailed(adStrategy, windMillError);
                        } else {
                            this.listener.adapterLoadPassFilter(adStrategy);
                        }
                    }
                }


            }


            for (int i = 0; i < limit_count; ++i) {
                adStrategy = this.allStrategies.get(i);
                adStrategy.setBackupLevel(1);
                // Backup index is the one-based position in the full list.
                adStrategy.setBackupIndex(i + 1);
                adStrategy.setPriorityLoad(false);
                adStrategy.setPreload(false);


                if (this.listener != null) {
                    WindMillError windMillError = checkFilter(adStrategy, this.filter);

                    if (windMillError != null) {
                        this.listener.onFilterFailed(adStrategy, windMillError);
                    } else {
                        this.listener.adapterLoadPassFilter(adStrategy);
                    }
                }



            }
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void loadBackup(AdStrategy strategy) {
        synchronized (this) {
            try {
                WMLogUtil.d(WMLogUtil.TAG, "WMStrategyA-------loadBackupStrategy:" + this.loadedCount + ":" + strategy.getName());
                // Only current window members cause a replacement. A strategy already replaced,
                // the priority strategy loaded outside the window, or any call before
                // loadStrategies is ignored, so a duplicate report replaces nothing twice.
                if (this.selectedStrategies == null || this.selectedStrategies.contains(strategy)) {
                    if (this.loadedCount >= this.allStrategies.size()) {
                        return;
                    }

                    ++this.backupLevel;
                    // Example: limit 2 over s0 to s3. s1 reporting back loads s2 with level 2 and
                    // index 3, leaving [s0, s2]. s0 then loads s3 with level 3 and index 4.
                    AdStrategy backupStrategy = this.allStrategies.get(this.loadedCount);
                    backupStrategy.setBackupLevel(this.backupLevel);
                    backupStrategy.setBackupIndex(this.loadedCount + 1);
                    backupStrategy.setPriorityLoad(false);
                    backupStrategy.setPreload(false);
                    ++this.loadedCount;
                    if (this.selectedStrategies != null) {
                        // Swapping keeps the window size constant. Removing the finished strategy
                        // is what makes a second report for it do nothing.
                        this.selectedStrategies.remove(strategy);
                        this.selectedStrategies.add(backupStrategy);
                    }


                    if (this.listener != null) {
                        WindMillError windMillError = checkFilter(backupStrategy, this.filter);
                        if (windMillError != null) {
                            this.listener.onFilterFailed(backupStrategy, windMillError);
                        } else {
                            WMLogUtil.i("-----StrategyA---adapterLoadPassFilterBackup");
                            // Replacements go to the listener's backup entry point, not the one
                            // used for the first window.
                            this.listener.adapterLoadPassFilterBackup(backupStrategy);
                        }
                    }

                } else {

                    WMLogUtil.d(WMLogUtil.TAG, "-------------loadBackupStrategy---A-----------");
                    return;
                }
            } catch (Throwable ignored) {


            }
        }
    }

    @Override
    public List<AdStrategy> getLoadedStrategies() {
        // Snapshot copy of the current window.
        return new CopyOnWriteArrayList(this.selectedStrategies);
    }

    @Override
    public void resetBackupIndex() {
        // After this, the bounds check in loadBackup returns before any replacement.
        this.loadedCount = this.allStrategies.size();
    }
}
