/*
 * Runs one ad load for a placement and keeps its result until it is shown or destroyed. start
 * reads the placement config and makes an AdStrategy per channel. It hands them to the loader
 * picked by loadMode, and in preload mode gives the priority strategies to a PreloadManager.
 * Loaders call back through the inner LoadListener, which creates, times and loads the adapters.
 * Every success, failure and timeout ends in checkFinished, which takes the highest-priced ready
 * strategy or fails the load. A preloaded session puts itself in WindMillAd's registry, so a later
 * loadAd on the same placement can adopt its winner instead of loading again.
 */
package com.quatatix.vivatb.strategy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.common.AdapterHolder;
import com.quatatix.vivatb.common.ChannelContext;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.point.PointEntityWind;
import com.quatatix.vivatb.utils.PointReporter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads one placement: its strategies go through the loader of the placement's load mode (and, in
 * preload mode, its priority strategies through a PreloadManager); each passing strategy's adapter
 * is made and loaded; failures start backups; the ready ad with the highest price is the result
 * once no bidder is still loading; show() shows it. Runs on the main thread.
 */
public class LoadSession {
    /**
     * adapterDidAdEvent turns only SHOW, CLICK and SHOW_ERROR into report points, but it passes
     * every event to the AdListener.
     */
    public enum AdEvent { SHOW, CLICK, CLICK_DOWNLOAD, CLOSE, SKIP, PLAY_END, REWARD, SHOW_ERROR }

    /** What loaders, the preload manager and adapters tell their session. */
    public interface LoadListener {
        void onFilterFailed(AdStrategy strategy, WindMillError error);

        void adapterLoadPassFilter(AdStrategy strategy);

        void adapterLoadPassFilterBackup(AdStrategy strategy);

        void preloadStrategy(AdStrategy strategy, PreloadManager.PreloadCallback callback);

        void adapterDidLoadAdSuccess(WMAdBaseAdapter adapter, AdStrategy strategy);

        void adapterDidFailToLoadAd(WMAdBaseAdapter adapter, AdStrategy strategy, WMAdapterError error);

        void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adapter, AdStrategy strategy, BidPrice price);

        void adapterDidAdEvent(WMAdBaseAdapter adapter, AdStrategy strategy, AdEvent event, Object arg);
    }

    /** What the caller hears: the load result, then the shown ad's events. */
    public interface AdListener {
        void onAdLoadSuccess(String placementId);

        void onAdLoadError(WindMillError error, String placementId);

        /** arg: the WMAdapterError of SHOW_ERROR, the reward flag or data of REWARD, the ad data of a native ad. */
        void onAdEvent(AdEvent event, AdInfo info, Object arg);
    }

    /** The session's side of the loaders, the preload manager and the adapters. */
    private final LoadListener listener = new LoadListener() {
        @Override
        public void onFilterFailed(AdStrategy strategy, WindMillError error) {
            LoadSession.this.onFilterFailed(strategy, error);
        }

        @Override
        public void adapterLoadPassFilter(AdStrategy strategy) {
            loadStrategy(strategy);
        }

        // Backup strategies take the same loadStrategy path as first-pass ones; loadStrategy tells
        // them apart by the strategy's own started and preload flags.
        @Override
        public void adapterLoadPassFilterBackup(AdStrategy strategy) {
            loadStrategy(strategy);
        }

        // A preload strategy's outcome reaches its PreloadManager through
        // preloadManager.getCallback() in adapterDidLoadAdSuccess and strategyFailed.
        @Override
        public void preloadStrategy(AdStrategy strategy, PreloadManager.PreloadCallback callback) {
            loadStrategy(strategy);
        }

        @Override
        public void adapterDidLoadAdSuccess(WMAdBaseAdapter adapter, AdStrategy strategy) {
            LoadSession.this.adapterDidLoadAdSuccess(adapter, strategy);
        }

        @Override
        public void adapterDidFailToLoadAd(WMAdBaseAdapter adapter, AdStrategy strategy, WMAdapterError error) {
            LoadSession.this.adapterDidFailToLoadAd(adapter, strategy, error);
        }

        // The bid price is only logged here; best() compares the price read from the strategy
        // itself.
        @Override
        public void adapterDidLoadBiddingPriceSuccess(WMAdBaseAdapter adapter, AdStrategy strategy, BidPrice price) {
            WMLogUtil.i("bid " + (strategy != null ? strategy.getName() : null) + " " + (price != null ? price.getPrice() : null));
        }

        @Override
        public void adapterDidAdEvent(WMAdBaseAdapter adapter, AdStrategy strategy, AdEvent event, Object arg) {
            LoadSession.this.adapterDidAdEvent(adapter, strategy, event, arg);
        }
    };
    private final Context context;
    private final WindMillAdRequest request;
    private final AdListener adListener;
    /**
     * Passed to the PreloadManager; its preloadMode flag sets the execution scene of every report
     * point and decides whether finishWith registers this session as preloaded.
     */
    private final ChannelContext channelContext;
    /**
     * Main-looper handler for load timeouts, deferred callbacks and adapter work posted from other
     * threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Every strategy of the placement in config order, which checkFinished scans for pending ones;
     * after adopt it holds only the adopted winner.
     */
    private final List<AdStrategy> strategies = new ArrayList<>();
    /**
     * Live adapter per strategy; an entry is removed and destroyed when its strategy fails, times
     * out, loses the result or succeeds too late.
     */
    private final Map<AdStrategy, WMAdBaseAdapter> adapters = new HashMap<>();
    /**
     * Kept per strategy so cancelTimeout and stopLoading can take the runnable off the handler
     * again.
     */
    private final Map<AdStrategy, Runnable> timers = new HashMap<>();
    /**
     * Strategies whose ad loaded before the result; finishWith cuts it down to the winner.
     */
    private final List<AdStrategy> ready = new ArrayList<>();
    private BaseStrategyLoader loader;
    private PreloadManager preloadManager;
    private ViewGroup container;
    private AdStrategy winner;
    /**
     * True while start hands out the first strategies, so a synchronous failure inside
     * loader.loadStrategies or the PreloadManager cannot decide the result early; start calls
     * checkFinished itself once both passes have begun.
     */
    private boolean starting;
    /**
     * Set once a result or failure is decided, or by destroy; after that loadStrategy starts
     * nothing, and a late success goes to lateResult.
     */
    private boolean finished;

    public LoadSession(Context context, WindMillAdRequest request, AdListener adListener) {
        this.context = context;
        this.request = request;
        this.adListener = adListener;
        this.channelContext = new ChannelContext(this, false);
    }

    /** A splash adapter loads into this container when it needs one at load time. */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    /**
     * A session preloaded for this placement is taken out of the registry and adopted only while
     * its winner still reports ready; otherwise this session loads from scratch.
     */
    public void loadAd() {
        LoadSession pre = WindMillAd.sharedAds().takePreloaded(request.getPlacementId());
        if (pre != null && pre.isReady()) {
            adopt(pre);
            return;
        }
        start(false);
    }

    /** Loads ahead of showing: priority strategies go through the PreloadManager, and the result waits for loadAd. */
    public void preload() {
        start(true);
    }

    private void start(boolean preload) {
        // A missing placement is reported through a handler post rather than inline.
        JSONObject placement = WindMillAd.sharedAds().getPlacement(request.getPlacementId());
        if (placement == null) {
            handler.post(() -> fail(WindMillError.ERROR_AD_PLACEMENT_NOT_FOUND));
            return;
        }
        channelContext.preloadMode = preload;
        // An ad type of zero means the request named none, so the placement's adType is used;
        // armTimeout and createAdapter read it later.
        if (request.getAdType() == 0) request.setAdType(placement.optInt("adType"));
        JSONArray channels = placement.optJSONArray("channels");
        // With no channels array there are no strategies, and the checkFinished at the end of
        // start fails the load with ERROR_AD_LOAD_FAIL_ALL.
        for (int i = 0; channels != null && i < channels.length(); i++) {
            strategies.add(new AdStrategy(channels.optJSONObject(i)));
        }
        List<AdStrategy> priority = new ArrayList<>();
        List<AdStrategy> backups = new ArrayList<>(strategies);
        // In preload mode the priority strategies are removed from the loader's list and go only
        // to the PreloadManager; otherwise the loader gets all of them.
        if (preload) {
            for (AdStrategy s : strategies) if (s.isPriority()) priority.add(s);
            backups.removeAll(priority);
        }
        // limit is 0 when the placement has none; the split and sequential loaders take it, the
        // grouped loader does not.
        int limit = placement.optInt("limit");
        // Any loadMode other than split or grouped, a missing one included, selects the sequential
        // loader.
        String mode = placement.optString("loadMode", "sequential");
        if ("split".equals(mode)) {
            loader = new SplitStrategyLoader(listener, backups, limit, request.getFilter());
        } else if ("grouped".equals(mode)) {
            loader = new GroupedStrategyLoader(listener, backups, request.getFilter());
        } else {
            loader = new SequentialStrategyLoader(listener, backups, limit, request.getFilter());
        }
        WMLogUtil.i("LoadSession " + request.getPlacementId() + " " + mode + " limit " + limit + " strategies " + strategies);
        starting = true;
        loader.loadStrategies();
        if (!priority.isEmpty()) {
            // Slots are the placement limit or, with no limit, room for every started and every
            // priority strategy; for example 3 started, 2 priority and limit 0 give 5.
            List<AdStrategy> loading = loader.getLoadedStrategies();
            int slots = limit > 0 ? limit : loading.size() + priority.size();
            preloadManager = new PreloadManager(channelContext, priority, loading, slots, listener, request);
            preloadManager.loadBackupStrategies();
        }
        starting = false;
        // Decides here once, in case every strategy already ended synchronously during the passes
        // above.
        checkFinished();
    }

    /**
     * Takes over only the preloaded winner and its adapter and points the adapter's callbacks at
     * this session; finished is set at once so nothing else loads, and success is posted instead
     * of called inline.
     */
    private void adopt(LoadSession pre) {
        winner = pre.winner;
        WMAdBaseAdapter adapter = pre.adapters.get(winner);
        adapter.setLoadListener(listener);
        adapters.put(winner, adapter);
        strategies.add(winner);
        ready.add(winner);
        finished = true;
        handler.post(() -> adListener.onAdLoadSuccess(request.getPlacementId()));
    }

    /**
     * A strategy the filter rejects counts as a load failure, so it starts backups like any other
     * failure.
     */
    private void onFilterFailed(AdStrategy strategy, WindMillError error) {
        WMLogUtil.i("filter failed: " + strategy.getName() + " " + error);
        strategyFailed(strategy, new WMAdapterError(error));
    }

    /**
     * Failures before an adapter exists go straight to strategyFailed; after that, init and load
     * outcomes come back through the callbacks on the main thread.
     */
    private void loadStrategy(final AdStrategy strategy) {
        if (finished) return;
        if (strategy.isLoadStarted() && !strategy.isPreload()) {
            // Loaded before as the extra priority load: a failure now frees its place in the loader.
            if (strategy.isLoadFailed()) loader.loadBackup(strategy);
            return;
        }
        // Marked started before any check, so a repeat call for the same non-preload strategy
        // takes the early path above.
        strategy.setLoadStarted(true);
        AdapterHolder holder = channelContext.getAdapterHolder();
        // Preload strategies skip the adapter config check.
        WindMillError error = strategy.isPreload() ? null : BaseStrategyLoader.checkAdapter(strategy, holder.getAdConfigMap());
        final WMAdBaseAdapter adapter = error == null ? holder.createAdapter(strategy, request.getAdType()) : null;
        // A null adapter means either the check failed or createAdapter found nothing; the second
        // case is reported as ERROR_AD_ADAPTER_NOT_FOUND.
        if (adapter == null) {
            strategyFailed(strategy, new WMAdapterError(error != null ? error : WindMillError.ERROR_AD_ADAPTER_NOT_FOUND));
            return;
        }
        adapter.setLoadListener(listener);
        adapters.put(strategy, adapter);
        // Only non-preload strategies get a timeout here; for preload ones, onStrategyTimeout
        // receives the timeout.
        if (!strategy.isPreload()) armTimeout(strategy);
        WMLogUtil.i("load " + strategy.getName() + " level " + strategy.getBackupLevel() + " index " + strategy.getBackupIndex());
        holder.initializeNetwork(context, strategy.getPlatformId(), adapter, new WMCustomAdapterProxy.InitCallback() {
            @Override
            public void onInitStart() {
            }

            @Override
            public void onInitFail(int errorCode, String error) {
                // Init callbacks may come on another thread, and runOnMain keeps the state changes
                // on the main thread.
                runOnMain(() -> adapterDidFailToLoadAd(adapter, strategy, new WMAdapterError(errorCode, error)));
            }

            @Override
            public void onInitSuccess() {
                handler.post(() -> {
                    // The timeout or another failure may have settled the strategy while the
                    // network was initialising; in that case the adapter is not asked to load.
                    if (strategy.isLoadFailed() || strategy.isLoadSuccess()) return;
                    // An exception thrown by the adapter counts as a load failure that carries the
                    // exception text.
                    try {
                        adapter.loadCustomAd(context, container, request, strategy);
                    } catch (Throwable e) {
                        adapterDidFailToLoadAd(adapter, strategy, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(e)));
                    }
                });
            }
        });
    }

    /**
     * The timeout is the strategy's own loadTimeout in milliseconds, or else 3000 for splash and
     * 15000 for other ad types; when it fires it fails the strategy only if it is still pending.
     */
    private void armTimeout(final AdStrategy strategy) {
        long timeout = strategy.getLoadTimeout() != 0 ? strategy.getLoadTimeout() : request.getAdType() == WindMillAdRequest.SPLASH ? 3000 : 15000;
        Runnable r = () -> {
            // Removed first, so the cancelTimeout inside strategyFailed finds nothing left to
            // cancel.
            timers.remove(strategy);
            if (strategy.isPending()) strategyFailed(strategy, new WMAdapterError(WindMillError.ERROR_CHANNEL_LOAD_AD_TIME_OUT));
        };
        timers.put(strategy, r);
        handler.postDelayed(r, timeout);
    }

    private void cancelTimeout(AdStrategy strategy) {
        Runnable r = timers.remove(strategy);
        if (r != null) handler.removeCallbacks(r);
    }

    /**
     * The guard drops repeat reports and reports for a strategy that already failed or timed out.
     */
    private void adapterDidLoadAdSuccess(final WMAdBaseAdapter adapter, final AdStrategy strategy) {
        runOnMain(() -> {
            if (strategy == null || strategy.isLoadSuccess() || strategy.isLoadFailed()) return;
            cancelTimeout(strategy);
            // A preload strategy's success is recorded through its PreloadManager; the others mark
            // themselves.
            if (strategy.isPreload() && preloadManager != null) {
                preloadManager.getCallback().onLoadSucceeded(strategy, adapter);
            } else {
                strategy.setLoadSuccess(true);
            }
            report("load", "success", strategy, 0, null, "price " + strategy.getPrice());
            // After the result is decided, a late success is released at once, and a bidder also
            // hears LOSS_LATE.
            if (finished) {
                lateResult(strategy);
                return;
            }
            ready.add(strategy);
            checkFinished();
        });
    }

    private void adapterDidFailToLoadAd(final WMAdBaseAdapter adapter, final AdStrategy strategy, final WMAdapterError error) {
        runOnMain(() -> {
            if (strategy == null || strategy.isLoadSuccess() || strategy.isLoadFailed()) return;
            strategyFailed(strategy, error);
        });
    }

    /**
     * All failure paths end here: filter, missing adapter, init or load error, and timeout. A
     * non-preload strategy is marked failed and reported, and the loader and PreloadManager may
     * start a backup in the freed place. A preload strategy's failure goes to its PreloadManager
     * instead. In both cases the adapter is destroyed before the result is checked again.
     */
    private void strategyFailed(AdStrategy strategy, WMAdapterError error) {
        cancelTimeout(strategy);
        if (strategy.isPreload() && preloadManager != null) {
            preloadManager.getCallback().onLoadFailed(strategy, error, "load");
        } else {
            strategy.setLoadFailed(true, error);
            report("error", "load", strategy, error.getErrorCode(), error.getExternalErrorCode(), error.getMessage());
            loader.loadBackup(strategy);
            if (preloadManager != null) preloadManager.loadBackup(strategy);
        }
        WMAdBaseAdapter adapter = adapters.remove(strategy);
        if (adapter != null) destroy(adapter);
        checkFinished();
    }

    /** A preload strategy ran out of time (its PreloadManager already started the next). */
    public void onStrategyTimeout(AdStrategy strategy, WMAdapterError error) {
        // Only drops and destroys the adapter and rechecks; it does not set the strategy's failure
        // flags.
        WMAdBaseAdapter adapter = adapters.remove(strategy);
        if (adapter != null) destroy(adapter);
        checkFinished();
    }

    /**
     * The error code and message of a report point come from arg only when arg is a
     * WMAdapterError; each event reaches the AdListener with a new AdInfo.
     */
    private void adapterDidAdEvent(WMAdBaseAdapter adapter, final AdStrategy strategy, final AdEvent event, final Object arg) {
        runOnMain(() -> {
            if (event == AdEvent.SHOW || event == AdEvent.CLICK || event == AdEvent.SHOW_ERROR) {
                WMAdapterError e = arg instanceof WMAdapterError ? (WMAdapterError) arg : null;
                report("event", event.name().toLowerCase(), strategy, e != null ? e.getErrorCode() : 0,
                        null, e != null ? e.getMessage() : null);
            }
            if (adListener != null) adListener.onAdEvent(event, new AdInfo(request, strategy), arg);
        });
    }

    /**
     * Once at least one ad is ready, only pending bidders (biddingType other than -1) hold back
     * the result, and pending waterfall strategies do not. With nothing ready, it fails only when
     * no strategy is pending at all. Example: A is ready at price 10 and bidder B is pending, so
     * it waits; when B fails, A wins.
     */
    private void checkFinished() {
        if (finished || starting) return;
        boolean pending = false;
        boolean pendingBid = false;
        for (AdStrategy s : strategies) {
            if (s.isPending()) {
                pending = true;
                if (s.getBiddingType() != -1) pendingBid = true;
            }
        }
        if (!ready.isEmpty()) {
            if (!pendingBid) finishWith(best());
        } else if (!pending) {
            fail(WindMillError.ERROR_AD_LOAD_FAIL_ALL);
        }
    }

    private AdStrategy best() {
        AdStrategy best = null;
        // The comparison is strict, so on equal prices the earlier strategy in ready wins;
        // checkFinished calls this only with a non-empty ready list.
        for (AdStrategy s : ready) if (best == null || s.getPrice() > best.getPrice()) best = s;
        return best;
    }

    /**
     * Marks the session finished, stops the backup chains of both the loader and the
     * PreloadManager, cancels the manager's loads, and removes every timeout so none fires after
     * the result.
     */
    private void stopLoading() {
        finished = true;
        if (loader != null) loader.resetBackupIndex();
        if (preloadManager != null) {
            preloadManager.resetBackupIndex();
            preloadManager.cancelAll();
        }
        for (Runnable r : timers.values()) handler.removeCallbacks(r);
        timers.clear();
    }

    private void finishWith(AdStrategy best) {
        stopLoading();
        winner = best;
        // The price goes into the ad params as a string through price(), so 12.0 becomes "12".
        winner.getAdParams().put("eCpm", price(winner.getPrice()));
        // The second price is the best among the other ready strategies, or 0 when the winner
        // stands alone; for ready prices 12, 8 and 5 with 12 winning it is 8.
        double second = 0;
        for (AdStrategy s : ready) if (s != winner) second = Math.max(second, s.getPrice());
        // Each ready bidder is told win or LOSS_LOW_PRICE while its adapter is still in the map,
        // because notifyBid reads it from there; after that a loser's adapter is removed and
        // destroyed.
        for (AdStrategy s : new ArrayList<>(ready)) {
            if (s.getBiddingType() != -1) notifyBid(s, s == winner, second, WMBidUtil.LOSS_LOW_PRICE);
            if (s != winner) destroy(adapters.remove(s));
        }
        ready.retainAll(Collections.singleton(winner));
        report("load", "result", winner, 0, null, "winner " + winner.getName() + " price " + price(winner.getPrice()));
        // A preloaded result is registered so a later loadAd on this placement can adopt it.
        if (channelContext.preloadMode) WindMillAd.sharedAds().putPreloaded(request.getPlacementId(), this);
        if (adListener != null) adListener.onAdLoadSuccess(request.getPlacementId());
    }

    private void lateResult(AdStrategy strategy) {
        if (strategy.getBiddingType() != -1) notifyBid(strategy, false, 0, WMBidUtil.LOSS_LATE);
        destroy(adapters.remove(strategy));
    }

    /**
     * Does nothing when the strategy has no adapter. Prices go in formatted by price(), and
     * LOSS_REASON is added only on a loss. Server bidding (biddingType 0) reports the adapter's
     * result URL built from the outgoing bid info, and other types report the map itself. Adapter
     * exceptions are logged, not thrown on.
     */
    private void notifyBid(AdStrategy s, boolean win, double second, String lossReason) {
        WMAdBaseAdapter adapter = adapters.get(s);
        if (adapter == null) return;
        Map<String, Object> info = new HashMap<>();
        info.put(WMBidUtil.WIN_PRICE, price(winner.getPrice()));
        info.put(WMBidUtil.SECOND_PRICE, price(second));
        info.put(WMBidUtil.WIN_NETWORK, String.valueOf(winner.getPlatformId()));
        info.put(WMBidUtil.OWN_PRICE, price(s.getPrice()));
        if (!win) info.put(WMBidUtil.LOSS_REASON, lossReason);
        try {
            adapter.notifyBiddingResult(win, price(winner.getPrice()), info);
            if (s.getBiddingType() == 0) {
                HashMap<String, String> params = new HashMap<>();
                for (Map.Entry<String, Object> e : WMBidUtil.getBidInfoToOut(win, info).entrySet()) {
                    if (e.getValue() != null) params.put(e.getKey(), String.valueOf(e.getValue()));
                }
                report("bid", win ? "win" : "loss", s, 0, null, "s2s " + adapter.getS2sResultUrl(win, s.getNurl(), params));
            } else {
                report("bid", win ? "win" : "loss", s, 0, null, "c2s " + info);
            }
        } catch (Throwable e) {
            WMLogUtil.e("notifyBiddingResult " + s.getName() + ": " + e);
        }
    }

    private void fail(WindMillError error) {
        stopLoading();
        report("error", "result", null, error.getErrorCode(), null, error.getMessage());
        if (adListener != null) adListener.onAdLoadError(error, request.getPlacementId());
    }

    /**
     * True only while the winner's adapter exists and says it is ready; an exception from the
     * adapter counts as not ready.
     */
    public boolean isReady() {
        WMAdBaseAdapter adapter = winner != null ? adapters.get(winner) : null;
        try {
            return adapter != null && adapter.isReady();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Shows the result: a splash or banner into the container (a splash without one gets its own page). */
    public void show(Activity activity, ViewGroup container) {
        WMAdBaseAdapter adapter = winner != null ? adapters.get(winner) : null;
        if (!isReady()) {
            adapterDidAdEvent(adapter, winner, AdEvent.SHOW_ERROR, new WMAdapterError(WindMillError.ERROR_AD_NOT_READY));
            return;
        }
        try {
            adapter.showCustomAd(activity, container, winner);
        } catch (Throwable e) {
            adapterDidAdEvent(adapter, winner, AdEvent.SHOW_ERROR,
                    new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), String.valueOf(e)));
        }
    }

    /** The ads of a native placement's result. */
    public List<WMNativeAdData> getNativeAdDataList() {
        // Returns an empty list when there is no winner, the winner is not a native adapter, or
        // its list is null, so callers never get null.
        WMAdBaseAdapter adapter = winner != null ? adapters.get(winner) : null;
        if (adapter instanceof WMCustomNativeAdapter) {
            List<WMNativeAdData> list = ((WMCustomNativeAdapter) adapter).getNativeAdDataList();
            if (list != null) return list;
        }
        return new ArrayList<>();
    }

    /** The result's strategy, null before one is ready. */
    public AdStrategy getResultStrategy() {
        return winner;
    }

    public WMAdBaseAdapter getResultAdapter() {
        return winner != null ? adapters.get(winner) : null;
    }

    public AdInfo getAdInfo() {
        // Built anew on each call, with a null strategy before there is a result.
        return new AdInfo(request, winner);
    }

    public List<AdStrategy> getStrategies() {
        // Returns the live list, so changes by the caller show up in checkFinished.
        return strategies;
    }

    /**
     * Stops loading first so no timeout or backup fires, then destroys every remaining adapter,
     * the winner's included.
     */
    public void destroy() {
        stopLoading();
        for (WMAdBaseAdapter adapter : adapters.values()) destroy(adapter);
        adapters.clear();
    }

    /**
     * Accepts null and logs adapter exceptions, so one failing adapter does not stop the others in
     * destroy() from being released.
     */
    private void destroy(WMAdBaseAdapter adapter) {
        if (adapter == null) return;
        try {
            adapter.destroyAd();
        } catch (Throwable e) {
            WMLogUtil.e("destroyAd: " + e);
        }
    }

    /**
     * Each point gets execution scene 0 for a preload and 1 for a normal load, plus the request's
     * load id when it is not empty.
     */
    private void report(String category, String sub, AdStrategy strategy, int code, String external, String message) {
        PointReporter.report(category, sub, request, strategy, this, code, external, message, extra -> {
            PointEntityWind point = (PointEntityWind) extra;
            point.setExecution_scene(channelContext.preloadMode ? "0" : "1");
            if (!TextUtils.isEmpty(request.getLoadId())) point.setLoad_id(request.getLoadId());
        });
    }

    /**
     * Whole values print without a fraction: 12.0 prints as 12, while 12.5 stays 12.5.
     */
    private static String price(double price) {
        return price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
    }

    /**
     * Runs inline on the main thread and posts otherwise, so adapter callbacks from any thread
     * change session state only on the main thread.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
