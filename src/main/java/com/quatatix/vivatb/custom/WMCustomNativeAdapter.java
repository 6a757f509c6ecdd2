package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * Native ads can also be presented as splash, interstitial or banner through Native2OtherManger.
 * It wires this adapter with setAdapter and setLoadNativeAdResponseLoadListener before loading.
 */
public abstract class WMCustomNativeAdapter extends WMAdBaseAdapter implements IWMCustomNativeEvent {
    private static final String logTag = "WMCustomNativeAdapter";
    private Boolean loaded = false;
    private AdInfo adInfo;
    private Map<WMNativeAdData, AdStrategy> strategyByAdData = new HashMap<>();
    protected WMAdBaseAdapter baseAdapter;

    // Native method bodies are registered by the protection loader
    static {
        Loader.registerNativesForClass(4, WMCustomNativeAdapter.class);
        Hidden0.special_clinit_4_00(WMCustomNativeAdapter.class);
    }

    @Override
    public final native void callLoadBiddingSuccess(BidPrice bidPrice);

    @Override
    public final native void callLoadFail(WMAdapterError error);

    @Override
    public final native void callNativeAdShowError(WMNativeAdData nativeAdData, WMAdapterError showError);

    /**
     * Show, landing-page-show and click callbacks are not final, so subclasses may override them.
     * The load and strategy plumbing cannot be overridden.
     */
    @Override
    public native void callNativeAdShow(WMNativeAdData data);

    @Override
    public native void callNativeAdLangPageShow(WMNativeAdData data);

    @Override
    public native void callNativeAdClick(WMNativeAdData data);

    @Override
    public final native void callLoadSuccess(List<WMNativeAdData> adDataList);

    public final native void callLoadSuccess(Object channelObject);

    @Override
    public final native void updateAdStrategy(AdStrategy adStrategy);

    private native AdStrategy a(WMNativeAdData adData);

    @Override
    public final native void loadCustomAd(Context context, ViewGroup containerView,
                                          WindMillAdRequest request,
                                          AdStrategy adStrategy);

    @Override
    public final native void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy);

    public final native int getNativeType();

    public abstract void loadAd(Context context, Map extra, Map networkInfo);

    /**
     * Deprecated in favour of the overload that takes the specific ad data.
     */
    @Deprecated
    public final native AdInfo getAdInFo();

    public final native AdInfo getAdInFo(WMNativeAdData adData);

    @Override
    public abstract List<WMNativeAdData> getNativeAdDataList();

    public final native int getNativeAdType();

    public final native int getAdCount();

    /**
     * Native2OtherManger supplies this listener, and its success and failure callbacks drive the
     * typed adapter's load result.
     */
    protected NativeAdResponseLoadListener loadListener;

    public native void setLoadNativeAdResponseLoadListener(NativeAdResponseLoadListener loadListener);

    public native void setAdapter(WMAdBaseAdapter baseAdapter);

}
