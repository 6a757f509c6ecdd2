/*
 * load requests feed ads for one placement and runs each through the subclass's wrap. It keeps the
 * accepted ads and their wrappers in two parallel lists, which later win, loss and destroy calls
 * walk. The listener gets either a failure or the wrappers plus a bid built from the first
 * accepted ad. destroy empties both lists, and after that isReady is false.
 */
package com.quatatix.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads GroMore feed ads for the native adapter and keeps those of its rendering kind (self-rendered
 * or express), each wrapped as a WMNativeAdData.
 */
public abstract class NativeAdLoader {
    public interface LoadListener {
        void onNativeAdLoadSuccess(List<WMNativeAdData> adDataList, Object priceInfo);

        void onNativeAdFailToLoad(WMAdapterError error);
    }

    protected final GroNativeAdAdapter adapter;
    private final int bidFloor;
    /**
     * Parallel to ads: the wrapper at each index belongs to the SDK ad at the same index.
     */
    private final List<WMNativeAdData> adDataList = new ArrayList<>();
    private final List<TTFeedAd> ads = new ArrayList<>();

    NativeAdLoader(GroNativeAdAdapter adapter, int bidFloor) {
        this.adapter = adapter;
        this.bidFloor = bidFloor;
    }

    /** The ad wrapped for the host, or null when it is not of this loader's kind. */
    abstract WMNativeAdData wrap(TTFeedAd ad);

    public void load(Context context, final LoadListener listener, final String placementId, Map<String, Object> localExtras) {
        // Asks for at least one ad even when the adapter's count is 0 or negative, and sets the
        // accepted express view size to 340 wide with a height of 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(placementId)
                .setExpressViewAcceptedSize(340, 0)
                .setSupportDeepLink(true)
                .setAdCount(Math.max(1, adapter.getAdCount()))
                .setUserID("")
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The reason is the SDK's message as returned by getReason; the code is the SDK's
                // own.
                listener.onNativeAdFailToLoad(new WMAdapterError(code, GroAdapterProxy.getReason(message), message));
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                for (TTFeedAd ad : list) {
                    WMNativeAdData data = wrap(ad);
                    if (data != null) {
                        ads.add(ad);
                        adDataList.add(data);
                    }
                }
                // Fails when no ad matched; for example, three express ads on a self-rendered
                // loader leave zero kept ads and give a load error.
                if (ads.isEmpty()) {
                    listener.onNativeAdFailToLoad(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                            "ads do not match the native type " + placementId));
                } else {
                    // Only the first kept ad prices the bid, at level 0; its price drops to 0 when
                    // it is under the floor.
                    listener.onNativeAdLoadSuccess(adDataList, EcpmHelper.buildBidPriceInfo(ads.get(0), bidFloor, placementId, 0));
                }
            }
        });
    }

    public List<WMNativeAdData> getAdDataList() {
        return adDataList;
    }

    public boolean isReady() {
        return !adDataList.isEmpty();
    }

    /**
     * Every kept ad is told of the win at the same price.
     */
    public void notifyWin(double price) {
        for (TTFeedAd ad : ads) {
            ad.win(price);
        }
    }

    public void notifyLoss(double price, String reason, String winBidder) {
        for (TTFeedAd ad : ads) {
            ad.loss(price, reason, winBidder);
        }
    }

    /**
     * Clearing both lists makes isReady false, and later win or loss notices reach no ad.
     */
    public void destroy() {
        for (WMNativeAdData data : adDataList) {
            data.destroy();
        }
        adDataList.clear();
        ads.clear();
    }
}
