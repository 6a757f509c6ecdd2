/*
 * Base for a custom native adapter that either serves its ad data to the caller directly or, once
 * setAdapter and a response listener are set, feeds a splash, interstitial or banner adapter that
 * wraps it. Load results go through the listener in the wrapped case and are reported by this
 * adapter otherwise. Show, click and show-error events go to a splash or interstitial base
 * adapter, or are reported here when none is set. Each loaded ad data keeps the strategy it was
 * loaded under.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

public abstract class WMCustomNativeAdapter extends WMAdBaseAdapter implements IWMCustomNativeEvent {
    private static final String logTag = "WMCustomNativeAdapter";
    /**
     * Set on load success, cleared when a load starts and on failure.
     */
    private Boolean loaded = false;
    private AdInfo adInfo;
    /**
     * Maps each ad data to the strategy current when it was loaded, so later lookups still find
     * that strategy after it changes.
     */
    private Map<WMNativeAdData, AdStrategy> strategyByAdData = new HashMap<>();
    /**
     * The typed adapter this one serves; null when used as a plain native adapter.
     */
    protected WMAdBaseAdapter baseAdapter;

    // The protection loader registers nothing.
    static {
        Loader.registerNativesForClass(4, WMCustomNativeAdapter.class);
        Hidden0.special_clinit_4_00(WMCustomNativeAdapter.class);
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        reportBidPrice(bidPrice);
    }

    @Override
    public final void callLoadFail(WMAdapterError error) {
        WMLogUtil.i(logTag, "callLoadFail " + error);
        loaded = false;
        // Wrapped case: the failure goes to the wrapper with the error's code and message instead
        // of this adapter's own report.
        if (baseAdapter != null && loadListener != null) {
            loadListener.onNativeAdResponseLoadFail(error.getErrorCode(), error.getMessage());
        } else {
            reportLoadFail(error);
        }
    }

    @Override
    public final void callNativeAdShowError(WMNativeAdData nativeAdData, WMAdapterError showError) {
        // A banner base adapter matches no branch, so no show error is reported from here for it.
        if (baseAdapter instanceof WMCustomSplashAdapter) ((WMCustomSplashAdapter) baseAdapter).callSplashAdShowError(showError);
        else if (baseAdapter instanceof WMCustomInterstitialAdapter) ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdPlayError(showError);
        else if (baseAdapter == null) reportEvent(LoadSession.AdEvent.SHOW_ERROR, showError);
    }

    /**
     * Show, landing-page-show and click callbacks are not final, so subclasses may override them.
     * The load and strategy plumbing cannot be overridden. Serving a splash or interstitial, they
     * become that adapter's events (Native2OtherManger drops its views' show and click); a banner's
     * come from its BannerViewManager.
     */
    @Override
    public void callNativeAdShow(WMNativeAdData data) {
        if (baseAdapter instanceof WMCustomSplashAdapter) ((WMCustomSplashAdapter) baseAdapter).callSplashAdShow();
        else if (baseAdapter instanceof WMCustomInterstitialAdapter) ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdShow();
        else if (baseAdapter == null) reportEvent(LoadSession.AdEvent.SHOW, data);
    }

    @Override
    public void callNativeAdLangPageShow(WMNativeAdData data) {
        WMLogUtil.i(logTag, "landing page shown " + strategyOf(data));
    }

    @Override
    public void callNativeAdClick(WMNativeAdData data) {
        if (baseAdapter instanceof WMCustomSplashAdapter) ((WMCustomSplashAdapter) baseAdapter).callSplashAdClick();
        else if (baseAdapter instanceof WMCustomInterstitialAdapter) ((WMCustomInterstitialAdapter) baseAdapter).callVideoAdClick();
        else if (baseAdapter == null) reportEvent(LoadSession.AdEvent.CLICK, data);
    }

    @Override
    public final void callLoadSuccess(List<WMNativeAdData> adDataList) {
        // A null or empty list is treated as a load failure.
        if (adDataList == null || adDataList.isEmpty()) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "no native ad"));
            return;
        }
        loaded = true;
        // Loading the same ad data object again keeps the newer strategy.
        for (WMNativeAdData data : adDataList) strategyByAdData.put(data, getAdStrategy());
        adInfo = new AdInfo(getAdRequest(), getAdStrategy());
        if (baseAdapter != null && loadListener != null) {
            // The wrapper reports this count as the channel's price: the bid this adapter
            // reported (client bidding) or the strategy's eCPM (waterfall), as unwrapped.
            loadListener.onNativeAdResponseLoadSuccess(adDataList.get(0), (int) Math.round(getAdStrategy().getPrice()));
        } else {
            reportLoadSuccess();
        }
    }

    /**
     * The channel object is ignored; the subclass's current getNativeAdDataList is used as the
     * load result.
     */
    public final void callLoadSuccess(Object channelObject) {
        callLoadSuccess(getNativeAdDataList());
    }

    @Override
    public final void updateAdStrategy(AdStrategy adStrategy) {
        setStrategy(adStrategy);
    }

    private AdStrategy strategyOf(WMNativeAdData adData) {
        // Ad data never loaded here falls back to the current strategy.
        AdStrategy strategy = strategyByAdData.get(adData);
        return strategy != null ? strategy : getAdStrategy();
    }

    @Override
    public final void loadCustomAd(Context context, ViewGroup containerView,
                                   WindMillAdRequest request,
                                   AdStrategy adStrategy) {
        setRequest(request);
        updateAdStrategy(adStrategy);
        // Cleared before loading; a load success sets it again.
        loaded = false;
        try {
            loadAd(context, request.getOptions(), adStrategy.getAdParams());
        } catch (Throwable t) {
            // Any Throwable while reading the options or running loadAd becomes a load failure,
            // which in the wrapped case reaches the wrapper.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(t)));
        }
    }

    @Override
    /** The caller draws native ads itself (getNativeAdDataList); there is nothing to show here. */
    public final void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy) {
        WMLogUtil.i(logTag, "showCustomAd: native ads are rendered by the caller");
    }

    /** The strategy's native type (GroMore: 1 self-rendered feed, 2 express). */
    public final int getNativeType() {
        // 1 when no strategy is set.
        return getAdStrategy() != null ? getAdStrategy().getNativeType() : 1;
    }

    public abstract void loadAd(Context context, Map<String, Object> extra, Map<String, Object> networkInfo);

    @Deprecated
    public final AdInfo getAdInFo() {
        // Info saved at the last successful load, or null before one.
        return adInfo;
    }

    public final AdInfo getAdInFo(WMNativeAdData adData) {
        // Built fresh on each call from the current request and the strategy remembered for that
        // ad data.
        return new AdInfo(getAdRequest(), strategyOf(adData));
    }

    @Override
    public abstract List<WMNativeAdData> getNativeAdDataList();

    /** How the ad is shown: the strategy's sub type (0 native, 1 splash, 2 interstitial, 3 banner). */
    public final int getNativeAdType() {
        // 0 when no strategy is set.
        return getAdStrategy() != null ? getAdStrategy().getSubType() : 0;
    }

    public final int getAdCount() {
        // 1 when no request is set.
        return getAdRequest() != null ? getAdRequest().getAdCount() : 1;
    }

    protected NativeAdResponseLoadListener loadListener;

    /**
     * Wrapped mode in callLoadSuccess and callLoadFail needs both this listener and a base adapter
     * from setAdapter.
     */
    public void setLoadNativeAdResponseLoadListener(NativeAdResponseLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /** The typed adapter this one serves; it takes that adapter's strategy and request. */
    public void setAdapter(WMAdBaseAdapter baseAdapter) {
        this.baseAdapter = baseAdapter;
        if (baseAdapter != null) {
            // Strategy and request are copied at this call, so baseAdapter needs them already; a
            // strategy set there later is not picked up here.
            setStrategy(baseAdapter.getAdStrategy());
            setRequest(baseAdapter.getAdRequest());
        }
    }

}
