/*
 * Loads ad strategies in fixed-size chunks. The input is cut into consecutive groups of limit
 * strategies, and the next group starts only after every member of the current one has reported
 * back. loadStrategies dispatches the first group, plus the first priority strategy when that
 * group does not contain it. loadBackup drains the current group, then dispatches the next group
 * with a higher backup level. resetBackupIndex moves past the last group so no further group
 * starts.
 */
package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.WMFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitStrategyLoader extends BaseStrategyLoader {
    private int groupIndex = 0;
    private List<List<AdStrategy>> groups = new ArrayList();
    private List<AdStrategy> currentGroup = new ArrayList();
    private List<AdStrategy> priorityStrategies = new ArrayList();
    private LoadSession.LoadListener listener;
    private WMFilter filter;
    /**
     * Requested group size; zero or less means one group holding all strategies.
     */
    private int groupSize;

    public SplitStrategyLoader(LoadSession.LoadListener loadListener, List<AdStrategy> strategies, int limit, WMFilter wmFilter) {
        this.listener = loadListener;
        this.groupSize = limit;
        this.filter = wmFilter;
        this.splitStrategies(new CopyOnWriteArrayList(strategies));
    }

    private void splitStrategies(List<AdStrategy> strategies) {
        int groupSize;
        // Example: seven strategies give a groupSize of 3 with limit 3. With limit 10 or 0 they
        // give 7 and a single group.
        if (this.groupSize <= 0) {
            groupSize = strategies.size();
        } else {
            groupSize = Math.min(strategies.size(), this.groupSize);
        }

        // For empty input groupSize is 0 and this test fails. The division below therefore never
        // divides by zero, and one empty group is stored.
        if (groupSize < strategies.size()) {
            int strategiesSize = strategies.size();

            // Ceiling division: seven strategies in groups of three give (7 + 2) / 3 = 3 groups,
            // covering [0,3), [3,6) and [6,7).
            int groupCount = (strategiesSize + groupSize - 1) / groupSize;

            for (int i = 0; i < groupCount; ++i) {
                int start = i * groupSize;
                int end = Math.min((i + 1) * groupSize, strategiesSize);
                // Each group is a view into the private copy, which nothing here modifies
                // afterwards.
                List<AdStrategy> group = strategies.subList(start, end);
                this.groups.add(group);
            }
        } else {
            this.groups.add(strategies);
        }


        // Priority strategies are collected in input order, but only the first is used.
        for (int i = 0; i < strategies.size(); ++i) {
            AdStrategy adStrategy = strategies.get(i);
            if (adStrategy.isPriority()) {
                this.priorityStrategies.add(adStrategy);
            }
        }

    }

    @Override
    public void loadStrategies() {
        this.groupIndex = 0;

        List<AdStrategy> currentList = this.groups.get(0);
        this.currentGroup.clear();
        // currentGroup is a copy, so draining it leaves the stored group unchanged.
        this.currentGroup.addAll(currentList);

        WMLogUtil.d(WMLogUtil.TAG, "WMStrategyB-------initializeADStrategyList:" + this.groupSize + ":" + this.currentGroup.size() + ":" + this.priorityStrategies.size());


        AdStrategy adStrategy;
        if (this.priorityStrategies.size() > 0) {
            adStrategy = this.priorityStrategies.get(0);
            // Dispatched separately only when the first group would not load it anyway. It gets
            // priorityLoad but no backup level or index.
            if (!this.currentGroup.contains(adStrategy)) {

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


        for (int i = 0; i < currentList.size(); ++i) {
            adStrategy = currentList.get(i);
            // Level 1 marks the first group, and the backup index is the one-based position within
            // the group.
            adStrategy.setBackupLevel(1);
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


    }

    @Override
    public void loadBackup(AdStrategy strategy) {
        synchronized (this) {
            WMLogUtil.d(WMLogUtil.TAG, "WMStrategyB-------loadBackupStrategy-----1:" + this.groupIndex + ":" + strategy.getName());
            if (this.currentGroup != null) {
                // A report for a strategy outside the current group removes nothing. It advances
                // loading only when the group is already empty.
                if (this.currentGroup.contains(strategy)) {
                    this.currentGroup.remove(strategy);
                }

                // Example: with a first group of three, the second group starts on the third
                // report.
                if (this.currentGroup.size() > 0) {
                    return;
                }
            }

            ++this.groupIndex;
            WMLogUtil.d(WMLogUtil.TAG, "WMStrategyB-------loadBackupStrategy-----2:" + this.groupIndex + ":" + this.groups.size());
            // After the last group nothing loads, and later calls keep raising groupIndex and
            // return here.
            if (this.groupIndex >= this.groups.size()) {
                return;
            }

            List<AdStrategy> currentList = this.groups.get(this.groupIndex);
            this.currentGroup.clear();
            this.currentGroup.addAll(currentList);

            for (int i = 0; i < currentList.size(); ++i) {
                AdStrategy adStrategy = currentList.get(i);
                // Backup level is the one-based group number, so groupIndex 2 gives level 3.
                adStrategy.setBackupLevel(this.groupIndex + 1);
                adStrategy.setBackupIndex(i + 1);
                adStrategy.setPriorityLoad(false);
                adStrategy.setPreload(false);

                if (this.listener != null) {
                    WindMillError windMillError = checkFilter(adStrategy, this.filter);
                    if (windMillError != null) {
                        this.listener.onFilterFailed(adStrategy, windMillError);
                    } else {

                        WMLogUtil.i("-----StrategyB---adapterLoadPassFilterBackup");
                        this.listener.adapterLoadPassFilterBackup(adStrategy);
                    }
                }


            }

        }
    }

    @Override
    public List<AdStrategy> getLoadedStrategies() {
        // Snapshot copy of the strategies still pending in the current group.
        return new CopyOnWriteArrayList(this.currentGroup);
    }

    @Override
    public void resetBackupIndex() {
        // The next emptied group then steps past the end and loads nothing.
        this.groupIndex = this.groups.size();
    }
}
