/*
 * Base for a custom interstitial adapter. loadCustomAd stores request and strategy, clears the
 * loaded flag and runs the subclass's loadAd; callLoadSuccess sets the flag and callLoadFail
 * clears it. showCustomAd calls the subclass's showAd only while the flag is set, and the final
 * call methods turn video callbacks into session events.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import java.util.HashMap;
import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * Load and show plumbing is final. Subclasses implement loadAd and showAd.
 */
public abstract class WMCustomInterstitialAdapter extends WMAdBaseAdapter implements IWMCustomVideoEvent {
    private static final String logTag = "WMCustomInterstitialAdapter";
    /**
     * True only between callLoadSuccess and the next load start or load failure; showCustomAd
     * checks it.
     */
    private boolean loaded = false;
    private Boolean loadedFlag = false;
    /**
     * Read from the strategy's closeToOut param on every strategy update.
     */
    private boolean closeToOut = false;

    // The protection loader registers nothing.
    static {
        Loader.registerNativesForClass(3, WMCustomInterstitialAdapter.class);
        Hidden0.special_clinit_3_220(WMCustomInterstitialAdapter.class);
    }

    public boolean getCloseToOut() {
        return closeToOut;
    }

    /**
     * The strategy's tips param as text, or null when there is no strategy or no such param.
     */
    public String getTips() {
        Object tips = getAdStrategy() != null ? getAdStrategy().getAdParams().get("tips") : null;
        return tips != null ? String.valueOf(tips) : null;
    }

    @Override
    public final void callVideoAdClick() {
        reportEvent(LoadSession.AdEvent.CLICK, null);
    }

    @Override
    public void callVideoAdClickDownload() {
        reportEvent(LoadSession.AdEvent.CLICK_DOWNLOAD, null);
    }

    @Override
    public final void callVideoAdClosed() {
        reportEvent(LoadSession.AdEvent.CLOSE, null);
    }

    @Override
    public final void callVideoAdPlayComplete() {
        reportEvent(LoadSession.AdEvent.PLAY_END, null);
    }

    @Override
    public final void callVideoAdPlayError(WMAdapterError playError) {
        reportEvent(LoadSession.AdEvent.SHOW_ERROR, playError);
    }

    @Override
    public final void callVideoAdReward(boolean isReward) {
        // The reward flag itself is the event payload.
        reportEvent(LoadSession.AdEvent.REWARD, isReward);
    }

    @Override
    public final void callVideoAdShow() {
        reportEvent(LoadSession.AdEvent.SHOW, null);
    }

    @Override
    public final void callVideoAdSkipped() {
        reportEvent(LoadSession.AdEvent.SKIP, null);
    }

    @Override
    public final void callLoadFail(WMAdapterError error) {
        WMLogUtil.i(logTag, "callLoadFail " + error);
        loaded = false;
        reportLoadFail(error);
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        reportBidPrice(bidPrice);
    }

    @Override
    public final void callLoadSuccess() {
        loaded = true;
        reportLoadSuccess();
    }

    public final void callLoadSuccess(Object channelObject) {
        callLoadSuccess();
    }

    @Override
    public final void loadCustomAd(Context context, ViewGroup containerView, WindMillAdRequest request, AdStrategy adStrategy) {
        setRequest(request);
        updateAdStrategy(adStrategy);
        // Cleared before loading, so any show before the next success is refused.
        loaded = false;
        try {
            loadAd(context, request.getOptions(), adStrategy.getAdParams());
        } catch (Throwable t) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(t)));
        }
    }

    @Override
    public final void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy) {
        // A show before a successful load reports a play error and never reaches showAd.
        if (!isLoaded()) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "not loaded"));
            return;
        }
        // showAd always gets an empty options map plus the strategy's params.
        showAd(activity, new HashMap<>(), adStrategy.getAdParams());
    }

    @Override
    public final void updateAdStrategy(AdStrategy adStrategy) {
        setStrategy(adStrategy);
        // Only the text true, in any letter case, gives true; a missing param becomes the text
        // null and gives false. Example: TRUE gives true, yes gives false.
        closeToOut = adStrategy != null && Boolean.parseBoolean(String.valueOf(adStrategy.getAdParams().get("closeToOut")));
    }

    public abstract void loadAd(Context context, Map<String, Object> extra, Map<String, Object> networkInfo);

    public abstract void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> networkInfo);


    /** The strategy's sub type (Kuaishou: 1 interstitial, 0 or 2 full-screen video). */
    public final int getInterstitialAdType() {
        // Falls back to 0 when no strategy is set.
        return getAdStrategy() != null ? getAdStrategy().getSubType() : 0;
    }

    private boolean isLoaded() {
        return loaded;
    }
}
