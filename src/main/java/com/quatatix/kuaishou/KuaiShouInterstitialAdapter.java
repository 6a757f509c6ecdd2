/*
 * Adapts the ad SDK's interstitial and full-screen video ads to the WMCustomInterstitialAdapter
 * contract. loadAd picks a KsAdWrapper implementation from the interstitial ad type and hands it
 * the slot id. The wrapper reports back through the KsAdWrapper.Listener methods, which this class
 * forwards to the matching call* methods of its base class. isReady, showAd, getChannelObject,
 * getMediaExtraOption and notifyBiddingResult all go through the single adDelegate field. While
 * that field is unset they fall back to false, a play error, the base result or null, and
 * destroyAd clears it.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.content.Context;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public class KuaiShouInterstitialAdapter extends WMCustomInterstitialAdapter implements KsAdWrapper.Listener {
    /**
     * Replaced on each loadAd and set to null by destroyAd, so every method that uses it checks
     * for null first.
     */
    private KsAdWrapper adDelegate;
    public KuaiShouInterstitialAdapter() {
    }

    @Override
    public void destroyAd() {
        if (adDelegate != null) {
            adDelegate.destroy();
            // After this, isReady returns false and showAd reports a play error instead of
            // reaching the destroyed wrapper.
            adDelegate = null;
        }
    }

    @Override
    public Object getChannelObject() {
        if (adDelegate != null) {
            return adDelegate.getAdObject();
        }
        return super.getChannelObject();
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {

        Map<String, Object> map = null;

        // The SDK object is unwrapped by its runtime class. No wrapper or any other type gives null
        // instead of a request id.
        if (adDelegate == null) {
            return null;
        }
        if (adDelegate.getAdObject() instanceof KsFullScreenVideoAd) {
            map = ((KsFullScreenVideoAd)adDelegate.getAdObject()).getMediaExtraInfo();
        }
        else if (adDelegate.getAdObject() instanceof KsInterstitialAd) {
            map = ((KsInterstitialAd)adDelegate.getAdObject()).getMediaExtraInfo();
        }
        else {
            return null;
        }
        // The SDK's extra-info map is handed to KuaiShouAdapterProxy.getRequestId, and its result
        // is returned as-is.
        return KuaiShouAdapterProxy.getRequestId(map);
    }

    @Override
    public boolean isReady() {
        // Any Throwable from the wrapper's readiness check is logged and treated as not ready.
        try {
            if (adDelegate != null) {
                return adDelegate.isReady();
            }
        } catch (Throwable e) {
            SigmobLog.e("ks isReady fail:", e);
        }
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // A missing placementId leaves slotId null, so the endsWith call below throws and the
            // catch turns it into a load failure.
            String slotId = (String) serverExtra.get("placementId");
            // 广告类型参数
            int type = getInterstitialAdType();
            // 去掉广告位末尾的 L 后缀
            if(slotId.endsWith("L") || slotId.endsWith("l"))
            {
                // Only one trailing character is removed, e.g. "123456L" becomes "123456", while
                // "12LL" becomes "12L".
                slotId = slotId.substring(0, slotId.length() - 1);
            }
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + slotId + ":" + type );

            // Type 1 builds the interstitial wrapper, and 0 and 2 share the full-screen wrapper.
            // Any other value, such as 3, fails the load without creating a new delegate.
            if(type == 1) {
                // As a KsAdWrapper.Listener, this adapter is passed in both positions so it
                // receives the wrapper's load, play and bidding callbacks below.
                adDelegate = new KsInterstitialWrapper(this, this);
            }
            else if(type == 0 || type == 2) {
                adDelegate = new KsFullScreenWrapper(this, this);
            }
            else {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "can not get ks adType"));
                return;
            }
            // 加载广告
            adDelegate.load(slotId);
        } catch (Throwable e) {
            SigmobLog.e("ks loadAd fail:", e);
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    "catch TT loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {

        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + price);

       try {
           if(adDelegate != null) {

               // This writes into the caller's own map before conversion, so the caller also sees
               // the "isKS" entry afterwards.
               info.put("isKS", "0");
               Map<String, Object> sigBiddingInfo = WMBidUtil.getBidInfoToOut(isWin, info);
               SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + info + ":" + sigBiddingInfo);
               Map<String, Object> subChannelBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, sigBiddingInfo);
               SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + subChannelBiddingInfo);

               Map<String, Object> adapterInfo = null;
               // The channel-specific info is preferred. When WMBidUtil returns null for this
               // channel, the general sigBiddingInfo is converted instead.
               if (subChannelBiddingInfo != null) {
                   adapterInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, subChannelBiddingInfo);
               } else {
                   adapterInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, sigBiddingInfo);
               }
               SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + adapterInfo);
               adDelegate.notifyBiddingResult(isWin, adapterInfo);
           }
       }
       catch (Exception e) {
           // Any Exception, including one from a null info map, is printed and not rethrown, so
           // the wrapper is simply not told the result.
           e.printStackTrace();
       }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> customData, Map<String, Object> serverExtra) {
        try {
            // 展示广告
            if (adDelegate != null && adDelegate.isReady()) {
                adDelegate.show(activity, serverExtra);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
            }
        } catch (Throwable e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "catch ks presentVideoAd error " + e.getMessage()));
        }
    }
    @Override
    public void onInterstitialAdLoadSuccess(Object ad) {
        callLoadSuccess(ad);
    }

    @Override
    public void onInterstitialAdPreLoadSuccess() {

    }
    @Override
    public void onInterstitialAdFailToLoad(WMAdapterError error) {
        callLoadFail(error);
    }
    @Override
    public void onInterstitialAdStartPlaying() {
        callVideoAdShow();
    }

    @Override
    public void onInterstitialAdClick() {
        callVideoAdClick();
    }

    @Override
    public void onInterstitialAdClose() {
        callVideoAdClosed();
    }

    @Override
    public void onInterstitialAdFailToPlaying(WMAdapterError error) {
        callVideoAdPlayError(error);
    }

    @Override
    public void onInterstitialAdPlayEnd() {
        callVideoAdPlayComplete();
    }
    @Override
    public void adapterDidLoadBiddingPriceSuccess(String price) {
        callLoadBiddingSuccess(new BidPrice(price));
    }
}
