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

public abstract class WMCustomRewardAdapter extends WMAdBaseAdapter implements IWMCustomVideoEvent {
    /**
     * Static and not final, so assigning it from one subclass changes the tag for every reward
     * adapter.
     */
    protected static String logTag = "WMCustomRewardAdapter";
    private boolean rewarded = false;
    private Boolean rewardedFlag = false;

    // Native method bodies are registered by the protection loader
    static {
        Loader.registerNativesForClass(5, WMCustomRewardAdapter.class);
        Hidden0.special_clinit_5_00(WMCustomRewardAdapter.class);
    }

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

    /**
     * Variant of callVideoAdReward that also passes a data map along with the reward flag.
     */
    public final native void callVideoAdRewardWithData(boolean isReward, Map<String, Object> data);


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
    public final native void loadCustomAd(Context context,
                                          ViewGroup containerView,
                                          WindMillAdRequest request,
                                          AdStrategy adStrategy);

    @Override
    public final native void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy);

    @Override
    public final native void updateAdStrategy(AdStrategy adStrategy);

    /**
     * A subclass implements loadAd and showAd. Everything else is final native and cannot be
     * overridden.
     */
    public abstract void loadAd(Context context, Map<String, Object> activity, Map<String, Object> options);

    public abstract void showAd(Activity activity, HashMap<String, String> extraData, Map<String, Object> networkInfo);
}
