/*
 * Base for custom splash-ad adapters. loadCustomAd stores the request and strategy, raises the
 * loading flag and hands off to the subclass's loadAd; the subclass's success or failure callback
 * clears that flag and reports upward. showCustomAd then picks a container (the caller's, the
 * shared static aPageVGroup, or one supplied by a newly started SpecialActivity) and calls showAd
 * there. Subclasses report show, click, skip and close through the callSplashAd methods. These
 * update the isShowing and isSkipped flags, report a LoadSession event, and forward to the
 * container's tag when it implements IWMCustomSplashEvent.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;
import com.quatatix.vivatb.widget.SpecialActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

public abstract class WMCustomSplashAdapter extends WMAdBaseAdapter implements IWMCustomSplashEvent {
    /**
     * True from loadCustomAd until callLoadSuccess or callLoadFail; while true, showCustomAd
     * refuses to show.
     */
    private Boolean isLoading = false;
    /**
     * Set by callSplashAdShow and cleared by a close or show error; it blocks a second show and
     * decides whether the page's onClose reports a close.
     */
    private boolean isShowing = false;
    /**
     * Reset on each load and set by callSplashAdSkipped; it is sent with the CLOSE event so a skip
     * can be told apart from a plain close.
     */
    private boolean isSkipped = false;
    /**
     * Static, so every adapter instance shares it: when set, a show with no container goes into it
     * on the main thread instead of starting a SpecialActivity.
     */
    public static FrameLayout aPageVGroup;
    /**
     * Held weakly so the adapter does not keep the tag object alive; it is replaced only when a
     * new container's tag implements the interface.
     */
    private WeakReference<IWMCustomSplashEvent> eventRef;
    private static String TAG = "WMCustomSplashAdapter";

    // The protection loader registers nothing.
    static {
        Loader.registerNativesForClass(6, WMCustomSplashAdapter.class);
        Hidden0.special_clinit_6_00(WMCustomSplashAdapter.class);
    }

    /** The strategy's sub type. */
    public int getSplashType() {
        // Falls back to 0 while no strategy has been set.
        return getAdStrategy() != null ? getAdStrategy().getSubType() : 0;
    }

    /** The extra event target (a container tag), never this adapter itself. */
    private IWMCustomSplashEvent eventTarget() {
        IWMCustomSplashEvent target = eventRef != null ? eventRef.get() : null;
        // Excluding the adapter itself stops forwarding from calling the same method again without
        // end.
        return target != this ? target : null;
    }

    /** The hosting page closed: a splash still showing counts as closed. */
    private void closeIfShowing() {
        // Because callSplashAdClosed clears isShowing, a close that was already reported is not
        // reported again here.
        if (isShowing) callSplashAdClosed();
    }

    /** Loaded and not showing yet. */
    private boolean canShow() {
        return !isLoading && !isShowing;
    }

    public abstract void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> adParams);

    public abstract void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> adParams);

    @Override
    public final void loadCustomAd(Context context, ViewGroup viewGroup, WindMillAdRequest winAdReq, AdStrategy strategy) {
        setRequest(winAdReq);
        updateAdStrategy(strategy);
        // The flags are reset on every load, so an adapter can be loaded again after an earlier
        // show.
        isLoading = true;
        isShowing = false;
        isSkipped = false;
        try {
            loadAd(context, viewGroup, winAdReq.getOptions(), strategy.getAdParams());
        } catch (Throwable t) {
            // Anything that loadAd throws synchronously becomes a load failure with the
            // adapter-load code and the throwable's text, which also clears isLoading.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(t)));
        }
    }

    @Override
    public void callSplashAdShowError(WMAdapterError error) {
        // Clearing isShowing lets a later show attempt pass canShow.
        isShowing = false;
        reportEvent(LoadSession.AdEvent.SHOW_ERROR, error);
        if (eventTarget() != null) eventTarget().callSplashAdShowError(error);
        // Finishing runs after forwarding, so the target hears about the error before the page
        // goes away.
        SpecialActivity.finishCurrent();
    }

    @Override
    public final void callSplashAdShow() {
        isShowing = true;
        reportEvent(LoadSession.AdEvent.SHOW, null);
        if (eventTarget() != null) eventTarget().callSplashAdShow();
    }

    @Override
    public final void callSplashAdClick() {
        reportEvent(LoadSession.AdEvent.CLICK, null);
        if (eventTarget() != null) eventTarget().callSplashAdClick();
    }

    @Override
    public void callSplashAdSkipped() {
        isSkipped = true;
        reportEvent(LoadSession.AdEvent.SKIP, null);
        if (eventTarget() != null) eventTarget().callSplashAdSkipped();
    }

    @Override
    public final void callSplashAdClosed() {
        isShowing = false;
        // isSkipped lets the CLOSE event record whether the user skipped before closing.
        reportEvent(LoadSession.AdEvent.CLOSE, isSkipped);
        if (eventTarget() != null) eventTarget().callSplashAdClosed();
        SpecialActivity.finishCurrent();
    }

    @Override
    public final void callLoadSuccess() {
        isLoading = false;
        reportLoadSuccess();
    }

    public final void callLoadSuccess(Object object) {
        // The object is ignored; this overload only delegates.
        callLoadSuccess();
    }

    @Override
    public final void callLoadFail(WMAdapterError error) {
        WMLogUtil.i(TAG, "callLoadFail " + error);
        isLoading = false;
        reportLoadFail(error);
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        // Only reports the price; isLoading is left as it is, so a show is still refused until
        // callLoadSuccess or callLoadFail.
        reportBidPrice(bidPrice);
    }

    /**
     * Into the given container; without one, into the page that holds aPageVGroup, or a new
     * SpecialActivity.
     */
    @Override
    public final void showCustomAd(Activity act, ViewGroup viewGroup, AdStrategy strategy) {
        // The refusal goes through callSplashAdShowError, so it is reported and forwarded like any
        // other show error.
        if (!canShow()) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "not loaded or already showing"));
            return;
        }
        if (viewGroup == null) {
            if (aPageVGroup != null) {
                // Posted to the main looper because showAd works on views; the runnable reads
                // aPageVGroup again when it runs.
                new Handler(Looper.getMainLooper()).post(new ShowSplashRunnable(this, act, strategy));
            } else {
                // The callback carries this adapter and strategy so that the new page can call
                // showAd once its container exists and report a close when the page goes away.
                SpecialActivity.start(act, new SplashActivityCallback(this, strategy));
            }
            return;
        }
        try {
            if (viewGroup.getTag() instanceof IWMCustomSplashEvent) {
                // The tag is read before showAd so that callbacks fired during showAd already
                // reach the target.
                eventRef = new WeakReference<>((IWMCustomSplashEvent) viewGroup.getTag());
            }
            showAd(act, viewGroup, strategy.getAdParams());
        } catch (Throwable e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public final void updateAdStrategy(AdStrategy strategy) {
        setStrategy(strategy);
    }

    /**
     * Links SpecialActivity's lifecycle to the adapter for shows that were given no container.
     */
    static class SplashActivityCallback implements SpecialActivity.ActivityCallback {
        final WMCustomSplashAdapter adapter;
        final AdStrategy strategy;

         SplashActivityCallback(WMCustomSplashAdapter adapter, AdStrategy strategy) {
            this.adapter = adapter;
            this.strategy = strategy;
        }

        @Override
        public void onShow(final Activity activity, final ViewGroup viewGroup) {
            if (viewGroup != null) {
                WMLogUtil.i(TAG, "----showCustomAd--vg--" + this.strategy.getPlatformId() + ":" + this.strategy.getSlotId());
                // showAd runs 200 ms after the page hands over its container; any throwable goes
                // through callSplashAdShowError.
                viewGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (viewGroup != null && viewGroup.getTag() != null && viewGroup.getTag() instanceof IWMCustomSplashEvent) {
                                SplashActivityCallback.this.adapter.eventRef =
                                        new WeakReference<>((IWMCustomSplashEvent)viewGroup.getTag());
                            }

                            SplashActivityCallback.this.adapter.showAd(activity, viewGroup, SplashActivityCallback.this.strategy.getAdParams());
                        } catch (Throwable e) {
                            SplashActivityCallback.this.adapter.callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
                        }

                    }
                }, 200L);
            }

        }

        @Override
        public void onClose() {
            // Covers the user leaving the page while the ad is still showing.
            this.adapter.closeIfShowing();
        }
    }

    /**
     * Runs on the main thread for the aPageVGroup path.
     */
    static class ShowSplashRunnable implements Runnable {
        final WMCustomSplashAdapter adapter;
        final Activity activity;
        final AdStrategy strategy;

         ShowSplashRunnable(WMCustomSplashAdapter adapter, Activity act, AdStrategy strategy) {
            this.adapter = adapter;
            this.activity = act;
            this.strategy = strategy;
        }

        @Override
        public void run() {
            try {
                if (WMCustomSplashAdapter.aPageVGroup != null && WMCustomSplashAdapter.aPageVGroup.getTag() != null && WMCustomSplashAdapter.aPageVGroup.getTag() instanceof IWMCustomSplashEvent) {
                    this.adapter.eventRef =
                            new WeakReference<>((IWMCustomSplashEvent)WMCustomSplashAdapter.aPageVGroup.getTag());
                }

                // Uses whatever the static field holds at run time, not what it held when the
                // runnable was posted.
                this.adapter.showAd(this.activity, WMCustomSplashAdapter.aPageVGroup, this.strategy.getAdParams());
            } catch (Throwable e) {
                this.adapter.callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
            }

        }
    }
}
