/*
 * Loads ad strategies one group at a time. A group is a run of consecutive strategies that share a
 * group key, and it holds at most five members. The constructor builds the groups and a list of
 * priority strategies from a private copy of the input. loadStrategies sends the first group
 * through the filter to the listener, together with the first priority strategy if it lies outside
 * that group. Each loadBackup call removes a finished strategy, and only an emptied group moves
 * loading on to the next one. resetBackupIndex stops any further advancement.
 */
package com.quatatix.vivatb.strategy;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.WMFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupedStrategyLoader extends BaseStrategyLoader {
    private LoadSession.LoadListener listener;
    /**
     * Built once in the constructor. Index 0 always exists, and for empty input it is an empty
     * list.
     */
    private List<List<AdStrategy>> groups;
    /**
     * Strategies of the group at groupIndex that have not yet reported back; loadBackup drains it
     * and refills it from groups.
     */
    private List<AdStrategy> currentGroup;
    private List<AdStrategy> priorityStrategies;
    private WMFilter filter;
    private int maxGroupSize = 5;
    private int groupIndex = 0;

    public GroupedStrategyLoader(LoadSession.LoadListener listener, List<AdStrategy> strategies, WMFilter filter) {
        this.listener = listener;
        this.groups = new ArrayList();
        this.currentGroup = new ArrayList();
        this.priorityStrategies = new ArrayList();
        this.filter = filter;
        this.groupStrategies(new CopyOnWriteArrayList(strategies));
    }

    private void groupStrategies(List<AdStrategy> strategies) {
        List<AdStrategy> firstGroup = new ArrayList();
        // Seeding an empty first group lets the loop always read a last group and keeps
        // groups.get(0) valid for empty input.
        this.groups.add(firstGroup);

        // consecutive strategies with the same group key share a group of at most maxGroupSize
        for (int i = 0; i < strategies.size(); ++i) {
            AdStrategy adStrategy = strategies.get(i);
            List<AdStrategy> lastGroup = this.groups.get(this.groups.size() - 1);
            // A new group starts when the key changes or the last group already holds maxGroupSize
            // members. Example with keys A, A, B, B, B, B, B, B: the groups become [A, A], [B x5]
            // and [B].
            if (!lastGroup.isEmpty() && (!lastGroup.get(lastGroup.size() - 1).getGroupKey().equals(adStrategy.getGroupKey()) || lastGroup.size() >= this.maxGroupSize)) {
                List<AdStrategy> newGroup = new ArrayList();
                newGroup.add(adStrategy);
                this.groups.add(newGroup);
            } else {
                lastGroup.add(adStrategy);
            }
        }


        // Priority strategies keep their input order, but only the first one is ever used.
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
        // currentGroup is a separate copy, so draining it leaves the stored group intact for a
        // later loadStrategies call.
        this.currentGroup.addAll(currentList);
        WMLogUtil.d(WMLogUtil.TAG, "WMStrategyC-------initializeADStrategyList:" + this.maxGroupSize + ":" + this.currentGroup.size() + ":" + this.priorityStrategies.size());


        AdStrategy adStrategy;
        if (this.priorityStrategies.size() > 0) {
            adStrategy = this.priorityStrategies.get(0);
            // The priority strategy is dispatched on its own only when the first group would not
            // load it anyway. It gets the priorityLoad mark but no backup level or index.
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
            // Members of the first group get backup level 1 and a one-based position within the
            // group. The flags are cleared so values set by an earlier call do not carry over.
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
            WMLogUtil.d(WMLogUtil.TAG, "WMStrategyC-------loadBackupStrategy-----1:" + this.groupIndex + ":" + strategy.getName());
            if (this.currentGroup != null) {
                // A strategy outside the current group, such as the separately loaded priority
                // strategy, removes nothing. It causes advancement only when the group is already
                // empty.
                if (this.currentGroup.contains(strategy)) {
                    this.currentGroup.remove(strategy);
                }

                // The next group waits until every member of the current one has reported back, so
                // a group of three needs three calls.
                if (this.currentGroup.size() > 0) {
                    return;
                }
            }

            ++this.groupIndex;
            WMLogUtil.d(WMLogUtil.TAG, "WMStrategyC-------loadBackupStrategy-----2:" + this.groupIndex + ":" + this.groups.size());
            // Past the last group nothing more loads. currentGroup stays empty, so later calls
            // keep raising groupIndex and return here.
            if (this.groupIndex >= this.groups.size()) {
                return;
            }

            List<AdStrategy> currentList = this.groups.get(this.groupIndex);
            this.currentGroup.clear();
            this.currentGroup.addAll(currentList);

            for (int i = 0; i < currentList.size(); ++i) {
                AdStrategy adStrategy = currentList.get(i);
                // Backup level is the one-based group number: groupIndex 1 gives level 2.
                adStrategy.setBackupLevel(this.groupIndex + 1);
                adStrategy.setBackupIndex(i + 1);
                adStrategy.setPriorityLoad(false);
                adStrategy.setPreload(false);

                if (this.listener != null) {
                    WindMillError windMillError = checkFilter(adStrategy, this.filter);
                    if (windMillError != null) {
                        this.listener.onFilterFailed(adStrategy, windMillError);
                    } else {
                        WMLogUtil.i("-----StrategyC---adapterLoadPassFilterBackup");
                        this.listener.adapterLoadPassFilterBackup(adStrategy);
                    }
                }
            }

        }
    }

    @Override
    public List<AdStrategy> getLoadedStrategies() {
        // Snapshot copy, so callers can iterate it while loadBackup changes the group.
        return new CopyOnWriteArrayList(this.currentGroup);
    }

    @Override
    public void resetBackupIndex() {
        this.groupIndex = this.groups.size();
    }
}
