/*
 * Preloads ad strategies in a limited number of concurrent slots. It gives each started strategy a
 * timeout and starts the next strategy whenever one fails or times out. loadBackupStrategies
 * starts as many priority-list strategies as the backup strategies leave slots for. Each later
 * failure, reported through the shared PreloadCallback, calls loadBackup to start one more. A
 * success moves the index to the end, and a timeout arrives on the main-thread handler and is
 * treated as a failure. Every started strategy is recorded by its strategy key in
 * loadedStrategies.
 */
package com.quatatix.vivatb.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.common.AdapterHolder;
import com.quatatix.vivatb.common.ChannelContext;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.utils.PointReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreloadManager {
    /**
     * Message code for per-strategy timeouts. Each pending message carries its AdStrategy as obj,
     * so a timeout can be cancelled for one strategy alone.
     */
    private final int timeoutWhat;
    private Handler timeoutHandler;
    private List<AdStrategy> strategies;
    private List<AdStrategy> backupStrategies;
    /**
     * Backup strategies still holding a slot. loadBackup lowers it when a backup fails before any
     * priority strategy has started.
     */
    private int backupCount;
    /**
     * Upper bound on strategies loading at once, shared by backup and priority strategies.
     */
    private int maxLoadCount;
    private LoadSession.LoadListener listener;
    private PreloadCallback callback;
    /**
     * Number of entries of strategies already started, which is also the index of the next one to
     * start; zero means none has started.
     */
    private int backupIndex;
    private Map<String, AdStrategy> loadedStrategies;
    private WindMillAdRequest adRequest;
    private String tag = "l";
    /**
     * Default timeout is 3000 ms, raised to 15000 ms for any request that is not a splash request.
     */
    private long timeoutMs;
    private ChannelContext context;

    public PreloadManager(ChannelContext context, List<AdStrategy> priorityStrategies, List<AdStrategy> backupStrategies, int maxAdsPerChannel, LoadSession.LoadListener loadListener, WindMillAdRequest adRequest) {
        this.timeoutWhat = 1;
        this.timeoutMs = 3000L;
        this.loadedStrategies = new HashMap();
        this.backupIndex = 0;
        this.timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main looper. A timeout is reported as a failure with source "ready",
                // so it also starts the next strategy through onLoadFailed.
                if (msg.what == PreloadManager.this.timeoutWhat) {
                    try {
                        if (msg.obj instanceof AdStrategy) {
                            AdStrategy strategy = (AdStrategy) msg.obj;
                            WMLogUtil.d(WMLogUtil.TAG, " WMPreloadManager handleMessage timeout " + strategy.getName());
                            WMAdapterError error = new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode(), WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getMessage());
                            PreloadManager.this.callback.onLoadFailed(strategy, error, "ready");
                        }
                    } catch (Throwable e) {
                        WMLogUtil.e(PreloadManager.this.tag, "WMPreloadManager preLoadAd strategy name" + e.getMessage());
                    }
                }
            }
        };
        this.callback = new PreloadCallback() {
            @Override
            public void onLoadSucceeded(AdStrategy strategy, WMAdBaseAdapter adapter) {
                // Cancelling first keeps a later timeout message from reporting a failure for a
                // strategy that has already succeeded.
                PreloadManager.this.timeoutHandler.removeMessages(PreloadManager.this.timeoutWhat, strategy);
                strategy.setLoadSuccess(true);
                // Moving backupIndex to the end of the list means later failures start no more
                // strategies.
                PreloadManager.this.resetBackupIndex();
            }

            @Override
            public void onLoadFailed(AdStrategy strategy, WMAdapterError error, String from) {
                PreloadManager.this.timeoutHandler.removeMessages(PreloadManager.this.timeoutWhat, strategy);
                strategy.setLoadFailed(true, error);
                PreloadManager.this.reportError(strategy, error);

                // Every failure, a timeout included, frees a slot and starts the next strategy.
                // The extra timeout notice goes to the context only in preload mode.
                PreloadManager.this.loadBackup(strategy);
                if (
                        error.getErrorCode() == WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT.getErrorCode()
                                && PreloadManager.this.context != null && PreloadManager.this.context.preloadMode) {
                    PreloadManager.this.context.onStrategyTimeout(strategy, error);
                }
            }

            @Override
            public void onCancelTimer(AdStrategy strategy) {
                WMLogUtil.d(WMLogUtil.TAG, "WMPreloadManager onCancelTimer " + strategy.getName());
                PreloadManager.this.timeoutHandler.removeMessages(PreloadManager.this.timeoutWhat, strategy);
            }
        };
        this.context = context;
        this.strategies = priorityStrategies;
        this.backupStrategies = backupStrategies;
        this.maxLoadCount = maxAdsPerChannel;
        this.backupCount = backupStrategies.size();
        this.listener = loadListener;
        if (adRequest != null) {
            this.adRequest = adRequest;
            if (adRequest.getAdType() != WindMillAdRequest.SPLASH) {
                this.timeoutMs = 15000L;
            }
        }
    }

    private void reportError(AdStrategy strategy, WMAdapterError error) {
        LoadSession loadSession = null;
        if (this.context != null) {
            loadSession = this.context.getLoadSession();
        }
        PointReporter.report("error", "ready", this.adRequest, strategy, loadSession, error.getErrorCode(), error.getExternalErrorCode(), error.getMessage(), new PointReporter.ExtraCallback() {
            @Override
            public void onAddExtra(Object extraObject) {
                if (extraObject instanceof PointEntityWind) {
                    PointEntityWind pointEntityWind = (PointEntityWind) extraObject;
                    if (PreloadManager.this.context != null) {


                        // The execution scene is "0" in preload mode and "1" otherwise. The load
                        // id is attached only when the request has a non-empty one.
                        pointEntityWind.setExecution_scene(PreloadManager.this.context.preloadMode ? "0" : "1");
                    }
                    if (PreloadManager.this.adRequest != null && !TextUtils.isEmpty(PreloadManager.this.adRequest.getLoadId())) {
                        pointEntityWind.setLoad_id(PreloadManager.this.adRequest.getLoadId());
                    }
                }
            }
        });
    }

    private void loadStrategy(AdStrategy strategy) {
        try {
            strategy.setLoadStarted(true);
            strategy.setPreload(true);
            AdapterHolder adapterHolder = this.context.getAdapterHolder();
            HashMap adConfigMap = null;
            if (adapterHolder != null) {
                adConfigMap = adapterHolder.getAdConfigMap();
            }


            // A strategy rejected by the adapter check fails at once with source "load". That
            // failure runs loadBackup, which moves on to the next strategy within the same call.
            WindMillError error = BaseStrategyLoader.checkAdapter(strategy, adConfigMap);
            if (error != null && this.callback != null) {
                this.callback.onLoadFailed(strategy, new WMAdapterError(error.getErrorCode(), error.getMessage()), "load");
            } else {
                // a strategy without its own timeout uses the default one
                this.timeoutHandler.removeMessages(this.timeoutWhat, strategy);
                // The earlier timeout for this strategy was removed just above, so a restarted
                // strategy has only one pending timeout.
                Message message = Message.obtain(this.timeoutHandler, this.timeoutWhat, strategy);
                // Example: a strategy with a load timeout of 5000 waits 5000 ms. One with 0 waits
                // timeoutMs, which is 3000 for splash and 15000 otherwise.
                if (strategy.getLoadTimeout() != 0) {
                    this.timeoutHandler.sendMessageDelayed(message, strategy.getLoadTimeout());
                } else {
                    this.timeoutHandler.sendMessageDelayed(message, this.timeoutMs);
                }

                if (this.listener != null) {
                    // The listener receives this manager's callback. Reporting through it cancels
                    // the timeout and drives the next load.
                    this.listener.preloadStrategy(strategy, this.getCallback());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadBackupStrategies() {
        // Priority strategies start only when the backup strategies leave a free slot.
        if (this.maxLoadCount > this.backupCount) {
            if (this.backupStrategies.size() > 0) {
                // Example: maxLoadCount 3, one backup and five priority strategies give min(5, 2)
                // = 2, so the first two start now. With no backups, backupCount is 0 and all slots
                // go to the priority list.
                this.backupIndex = Math.min(this.strategies.size(), this.maxLoadCount - this.backupCount);
            } else {
                this.backupIndex = Math.min(this.strategies.size(), this.maxLoadCount);
            }

            List<AdStrategy> backups = this.strategies.subList(0, this.backupIndex);

            for (int i = 0; i < backups.size(); ++i) {
                AdStrategy backupStrategy = backups.get(i);


                // The strategy is recorded before loading, so the map lists it even when
                // loadStrategy fails it at once.
                this.loadedStrategies.put(backupStrategy.getStrategyKey(), backupStrategy);
                this.loadStrategy(backupStrategy);

            }
        } else {
            WMLogUtil.d(this.tag, "-----------等待ctc执行结果loadBackupStrategy-----------" + (this.maxLoadCount - this.backupCount));
        }

    }

    public void loadBackup(AdStrategy strategy) {


        // The lock is reentrant, so a synchronous failure in loadStrategy that calls back into
        // loadBackup on the same thread does not block.
        synchronized (this) {


            // Zero means loadBackupStrategies found no free slot, and only a failing backup
            // strategy can free one here.
            if (this.backupIndex == 0) {
                // Example: maxLoadCount 2 with two backups leaves no slot. One backup failing
                // drops backupCount to 1, and strategies[0] starts.
                if (this.backupStrategies.contains(strategy)) {
                    --this.backupCount;
                }

                if (this.maxLoadCount > this.backupCount) {
                    this.backupIndex = 1;
                } else {
                    // A failing non-backup strategy, or a backup whose removal still leaves no
                    // free slot, starts nothing.
                    return;
                }

                for (int i = 0; i < this.backupIndex; ++i) {
                    AdStrategy aStrategy = this.strategies.get(i);
                    this.loadedStrategies.put(aStrategy.getStrategyKey(), aStrategy);
                    this.loadStrategy(aStrategy);
                }
            } else {
                // Each later failure starts exactly one next strategy, until the list runs out or
                // resetBackupIndex has moved the index to the end.
                if (this.backupIndex < this.strategies.size()) {
                    AdStrategy adStrategy = this.strategies.get(this.backupIndex);
                    WMLogUtil.d(WMLogUtil.TAG, " WMPreloadManager loadBackupStrategy backupIndex " + this.backupIndex + " name " + adStrategy.getName());
                    ++this.backupIndex;
                    if (this.loadedStrategies != null) {
                        this.loadedStrategies.put(adStrategy.getStrategyKey(), adStrategy);
                    }

                    this.loadStrategy(adStrategy);
                }
            }


        }
    }

    public void resetBackupIndex() {
        this.backupIndex = this.strategies.size();
    }

    public Map<String, AdStrategy> getLoadedStrategies() {
        // Returns the live map, not a copy.
        return this.loadedStrategies;
    }


    public PreloadCallback getCallback() {
        return this.callback;
    }

    public void cancelAll() {
        if (this.timeoutHandler != null) {
            // A null token removes every pending message, so no timeout fires after this.
            this.timeoutHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Implemented once in the constructor. The listener gets it through getCallback and reports
     * each preload's outcome with it.
     */
    public interface PreloadCallback {
        void onLoadSucceeded(AdStrategy strategy, WMAdBaseAdapter adapter);

        void onLoadFailed(AdStrategy strategy, WMAdapterError error, String from);

        void onCancelTimer(AdStrategy strategy);
    }
}
