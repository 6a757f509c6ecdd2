/*
 * Base for a custom rewarded-video adapter. loadCustomAd stores request and strategy, clears the
 * reward flag and runs the subclass's loadAd; showCustomAd runs its showAd. The final call methods
 * turn load results and video callbacks into bid, load and session event reports. Unlike the
 * interstitial base, showing does not wait for a successful load.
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

public abstract class WMCustomRewardAdapter extends WMAdBaseAdapter implements IWMCustomVideoEvent {
    protected static String logTag = "WMCustomRewardAdapter";
    /**
     * Last reward result; cleared when a new load starts.
     */
    private boolean rewarded = false;
    private Boolean rewardedFlag = false;

    // The protection loader registers nothing.
    static {
        Loader.registerNativesForClass(5, WMCustomRewardAdapter.class);
        Hidden0.special_clinit_5_00(WMCustomRewardAdapter.class);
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
        // Same as callVideoAdRewardWithData with no data, so the Boolean flag becomes the payload.
        callVideoAdRewardWithData(isReward, null);
    }

    /**
     * Records the reward result and reports a REWARD event whose payload is the data map when
     * given, else the Boolean flag. Example: (true, null) sends true; (false, a map) sends the map
     * and records false.
     */
    public final void callVideoAdRewardWithData(boolean isReward, Map<String, Object> data) {
        WMLogUtil.i(logTag, "callVideoAdReward " + isReward + " " + data);
        rewarded = isReward;
        rewardedFlag = isReward;
        reportEvent(LoadSession.AdEvent.REWARD, data != null ? data : isReward);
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
        reportLoadFail(error);
    }

    @Override
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        reportBidPrice(bidPrice);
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
    public final void loadCustomAd(Context context,
                                   ViewGroup containerView,
                                   WindMillAdRequest request,
                                   AdStrategy adStrategy) {
        setRequest(request);
        updateAdStrategy(adStrategy);
        // Reset before loading, so the flag reflects only the ad loaded now.
        rewarded = false;
        try {
            loadAd(context, request.getOptions(), adStrategy.getAdParams());
        } catch (Throwable t) {
            // Any Throwable while reading the options or running loadAd becomes a load failure
            // report.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(t)));
        }
    }

    @Override
    public final void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy) {
        // No loaded check: showAd runs whenever asked, with an empty extra map and the strategy's
        // params.
        showAd(activity, new HashMap<>(), adStrategy.getAdParams());
    }

    @Override
    public final void updateAdStrategy(AdStrategy adStrategy) {
        setStrategy(adStrategy);
    }

    /**
     * A subclass implements loadAd and showAd. Everything else is final and cannot be
     * overridden.
     */
    public abstract void loadAd(Context context, Map<String, Object> extra, Map<String, Object> networkInfo);

    /**
     * When called from showCustomAd, extraData is always an empty map and networkInfo holds the
     * strategy's params.
     */
    public abstract void showAd(Activity activity, HashMap<String, String> extraData, Map<String, Object> networkInfo);
}
