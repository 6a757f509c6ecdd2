package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * Load and show plumbing is final native. Subclasses implement loadAd and showAd.
 */
public abstract class WMCustomInterstitialAdapter extends WMAdBaseAdapter implements IWMCustomVideoEvent {
    private static final String logTag = "WMCustomInterstitialAdapter";
    private boolean loaded = false;
    private Boolean loadedFlag = false;
    private boolean closeToOut = false;

    // Native method bodies are registered by the protection loader
    static {
        Loader.registerNativesForClass(3, WMCustomInterstitialAdapter.class);
        Hidden0.special_clinit_3_220(WMCustomInterstitialAdapter.class);
    }

    /**
     * Not final, unlike the event methods, so subclasses may override getCloseToOut, getTips and
     * callVideoAdClickDownload.
     */
    public native boolean getCloseToOut();

    /**
     * Native2OtherManger copies this text onto the interstitial view when presenting a native ad
     * as an interstitial.
     */
    public native String getTips();

    @Override
    public final native void callVideoAdClick();

    @Override
    public native void callVideoAdClickDownload();

    @Override
    public final native void callVideoAdClosed();

    @Override
    public final native void callVideoAdPlayComplete();

    @Override
    public final native void callVideoAdPlayError(WMAdapterError playError);

    @Override
    public final native void callVideoAdReward(boolean isReward);

    @Override
    public final native void callVideoAdShow();

    @Override
    public final native void callVideoAdSkipped();

    @Override
    public final native void callLoadFail(WMAdapterError error);

    @Override
    public final native void callLoadBiddingSuccess(BidPrice bidPrice);

    @Override
    public final native void callLoadSuccess();

    public final native void callLoadSuccess(Object channelObject);

    @Override
    public final native void loadCustomAd(Context context, ViewGroup containerView, WindMillAdRequest request, AdStrategy adStrategy);

    @Override
    public final native void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy);

    @Override
    public final native void updateAdStrategy(AdStrategy adStrategy);

    /**
     * Parameter order differs between the two abstract methods: extra then networkInfo for load,
     * options then networkInfo for show.
     */
    public abstract void loadAd(Context context, Map extra, Map networkInfo);

    public abstract void showAd(Activity activity, HashMap options, Map networkInfo);


    public final native int getInterstitialAdType();

    private native boolean e();
}
