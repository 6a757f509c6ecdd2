package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * All event and load plumbing is final native. A subclass supplies only loadAd and getBannerView.
 */
public abstract class WMCustomBannerAdapter extends WMAdBaseAdapter implements IWMCustomBannerEvent {
    private static final String logTag = "WMCustomBannerAdapter";
    private AdStrategy adStrategy;

    // Native method bodies are registered by the protection loader
    static {
        Loader.registerNativesForClass(2, WMCustomBannerAdapter.class);
        Hidden0.special_clinit_2_150(WMCustomBannerAdapter.class);
    }


    @Override
    public final native void updateAdStrategy(AdStrategy adStrategy);

    private native AdStrategy e();


    @Override
    public final native void callLoadBiddingSuccess(BidPrice bidPrice);

    @Override
    public final native void callLoadFail(WMAdapterError error);

    @Override
    public final native void callLoadSuccess();

    public final native void callLoadSuccess(Object channelObject);

    @Override
    public final native void callBannerAdShow();

    @Override
    public final native void callBannerAdClick();

    @Override
    public final native void callBannerAdClosed();

    @Override
    public final native void callBannerAdShowError(WMAdapterError showError);

    @Override
    public final native void loadCustomAd(Context context, ViewGroup containerView,
                                          WindMillAdRequest request,
                                          AdStrategy adStrategy);

    @Override
    public final native void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy);

    /**
     * Parameter order is context, networkInfo, options, unlike the interstitial and native
     * adapters, which take extra before networkInfo.
     */
    public abstract void loadAd(Context context, Map networkInfo, Map options);

    @Override
    public abstract View getBannerView();
}
