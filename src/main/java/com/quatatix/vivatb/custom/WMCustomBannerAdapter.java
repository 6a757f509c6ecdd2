/*
 * Base for a custom banner adapter. The SDK calls loadCustomAd, which stores request and strategy
 * and calls the subclass's loadAd; the subclass reports back through the final call methods, which
 * become load, bid and session event reports. showCustomAd later places the view from
 * getBannerView into the container.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * All event and load plumbing is final. A subclass supplies only loadAd and getBannerView.
 */
public abstract class WMCustomBannerAdapter extends WMAdBaseAdapter implements IWMCustomBannerEvent {
    private static final String logTag = "WMCustomBannerAdapter";
    private AdStrategy adStrategy;

    // The protection loader registers nothing.
    static {
        Loader.registerNativesForClass(2, WMCustomBannerAdapter.class);
        Hidden0.special_clinit_2_150(WMCustomBannerAdapter.class);
    }


    @Override
    public final void updateAdStrategy(AdStrategy adStrategy) {
        // Kept here as well as passed to setStrategy.
        this.adStrategy = adStrategy;
        setStrategy(adStrategy);
    }

    private AdStrategy currentStrategy() {
        return adStrategy;
    }


    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        reportBidPrice(bidPrice);
    }

    @Override
    public final void callLoadFail(WMAdapterError error) {
        WMLogUtil.i(logTag, "callLoadFail " + error);
        reportLoadFail(error);
    }

    @Override
    public final void callLoadSuccess() {
        reportLoadSuccess();
    }

    /**
     * The channel object is ignored; this sends the same report as callLoadSuccess().
     */
    public final void callLoadSuccess(Object channelObject) {
        reportLoadSuccess();
    }

    @Override
    public final void callBannerAdShow() {
        // The show event comes only from this call; showCustomAd itself reports no show.
        reportEvent(LoadSession.AdEvent.SHOW, null);
    }

    @Override
    public final void callBannerAdClick() {
        reportEvent(LoadSession.AdEvent.CLICK, null);
    }

    @Override
    public final void callBannerAdClosed() {
        reportEvent(LoadSession.AdEvent.CLOSE, null);
    }

    @Override
    public final void callBannerAdShowError(WMAdapterError showError) {
        reportEvent(LoadSession.AdEvent.SHOW_ERROR, showError);
    }

    @Override
    public final void loadCustomAd(Context context, ViewGroup containerView,
                                   WindMillAdRequest request,
                                   AdStrategy adStrategy) {
        // Request and strategy are stored before loadAd, so the subclass, and a native adapter it
        // wraps, can read them during the load.
        setRequest(request);
        updateAdStrategy(adStrategy);
        try {
            // Any Throwable while reading the options or running loadAd becomes a load failure
            // report instead of escaping to the caller.
            loadAd(context, request.getOptions(), adStrategy.getAdParams());
        } catch (Throwable t) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(t)));
        }
    }

    @Override
    public final void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy) {
        View view = getBannerView();
        // A missing view or container reports a show error and leaves the container untouched.
        if (view == null || container == null) {
            callBannerAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "no banner view or container"));
            return;
        }
        // An Android view can have only one parent, so the banner is detached from any earlier
        // container; the target is emptied first so it holds only this banner.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.removeAllViews();
        container.addView(view);
    }

    public abstract void loadAd(Context context, Map<String, Object> networkInfo, Map<String, Object> options);

    @Override
    public abstract View getBannerView();
}
