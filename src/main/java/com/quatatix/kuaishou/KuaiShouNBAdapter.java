/*
 * Loads one native ad from the SDK and renders it as a banner under the WMCustomBannerAdapter
 * contract. loadAd builds a KsScene for the slot and requests native ads. The listener keeps the
 * first ad in nativeAd, then a BannerViewManager renders it through KsBannerRenderer at the size
 * taken from localExtra. Render success stores the view in bannerView and reports the load, and
 * show, click and close events are forwarded to the base banner callbacks. isReady needs both
 * fields set, and notifyBiddingResult passes the win or loss back to nativeAd.
 */
package com.quatatix.kuaishou;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

public class KuaiShouNBAdapter extends WMCustomBannerAdapter {
    /**
     * Set in onNativeAdLoad before rendering starts, so it can be non-null while bannerView is
     * still null.
     */
    KsNativeAd nativeAd;
    View bannerView;
    /**
     * These stay 0 unless localExtra supplies a non-zero ad_key_width or ad_key_height. They are
     * never reset, so a later load without these keys keeps the earlier size.
     */
    int adWidth, adHeight;
    @Override
    public void destroyAd() {
        // This only drops the references; nothing is called on the SDK ad, and the view is not
        // detached here.
        if (nativeAd != null) {
            nativeAd = null;
        }
        if(bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Object getChannelObject() {
        return nativeAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if(nativeAd != null)
            return KuaiShouAdapterProxy.getRequestId(nativeAd.getMediaExtraInfo());
        return null;
    }

    @Override
    public boolean isReady() {
        boolean ready = false;
        // Both are needed: nativeAd only means the SDK returned an ad, while bannerView is set
        // only after rendering succeeds.
        if (nativeAd != null && bannerView != null) {
            ready = true;
        }
        return ready;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {


        try {
            String slotId = (String) serverExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + slotId);

            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null"));
                return;
            }

            if(localExtra != null)
            {
                // The inner try keeps a bad size value from failing the load. A non-Integer entry
                // throws on the cast, gets printed, and loading continues with any size already
                // set.
                try {
                    Object widthObj = localExtra.get("ad_key_width");
                    // For example, ad_key_width=320 sets adWidth to 320, while 0 leaves it
                    // unchanged.
                    if (widthObj != null && (Integer) widthObj != 0) {
                        adWidth = WMBidUtil.parseInt(String.valueOf(widthObj));
                    }
                    Object heightObj = localExtra.get("ad_key_height");
                    if (heightObj != null && (Integer) heightObj != 0) {
                        adHeight = WMBidUtil.parseInt(String.valueOf(heightObj));
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            // The slot id string is parsed to a long and exactly one ad is requested, which is why
            // only ads.get(0) is used later.
            KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(slotId))
                    .adNum(1);

            // For bidding type 0, the getHbResponseStr value is attached to the request. Type 1
            // instead reports the ad's eCPM after rendering.
            if(getBiddingType() == 0)
            {
                builder.setBidResponseV2(getHbResponseStr());
            }
            NativeAdExtraData extraData = new NativeAdExtraData();
            extraData.setEnableShake(true);
            builder.setNativeAdExtraData(extraData);
            KsScene scene = builder.build();
            KsLoadManager.NativeAdListener listener = new KsLoadManager.NativeAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    SigmobLog.i(KuaiShouNBAdapter.class.getClass().getSimpleName() + " onError " + code + ":" + msg);
                    callLoadFail(new WMAdapterError(code, msg));
                }
                @Override
                public final void onNativeAdLoad(List<KsNativeAd> ads) {
                    SigmobLog.i(KuaiShouNBAdapter.class.getClass().getSimpleName() + " onNativeAdLoad()");

                    if (ads == null || ads.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + slotId));
                        return;
                    }
                    nativeAd = ads.get(0);

                    KsBannerRenderer bannerRenderer = new KsBannerRenderer(context, nativeAd, getChannelId(), serverExtra);
                    // The load result comes from this interaction listener, not from
                    // onNativeAdLoad itself: the load succeeds only when onAdRenderSuccess
                    // delivers a view.
                    BannerViewManager bannerViewManager = new BannerViewManager(context, adWidth, adHeight, bannerRenderer, serverExtra, new BannerViewInteractionListener() {
                        @Override
                        public final void onAdRenderSuccess(View view) {
                            if (view != null) {
                                // 广告渲染成功，保存广告视图
                                bannerView = view;
                                // For bidding type 1, the price is reported before
                                // callLoadSuccess, e.g. an eCPM of 1500 becomes BidPrice("1500").
                                if(getBiddingType() == 1)
                                {
                                    callLoadBiddingSuccess(new BidPrice(String.valueOf(nativeAd.getECPM())));
                                }
                                // The whole ads list is passed as the loaded object, not only
                                // nativeAd.
                                callLoadSuccess(ads);
                            } else {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + slotId));
                            }
                        }

                        @Override
                        public final void onAdRenderError(WMAdapterError error) {
                            callLoadFail(error);
                        }

                        @Override
                        public final void onAdShow() {
                            callBannerAdShow();
                        }

                        @Override
                        public final void onAdShowError(WMAdapterError error) {
                            callBannerAdShowError(error);
                        }

                        @Override
                        public final void onAdClick() {
                            callBannerAdClick();
                        }

                        @Override
                        public final void onAdClose() {

                            try {
                                // The view is detached from its parent before the close callback,
                                // so its container no longer holds it. A failure here is printed
                                // and does not prevent callBannerAdClosed.
                                if (bannerView != null && bannerView.getParent() != null) {
                                    ViewParent viewParent = bannerView.getParent();
                                    if (viewParent instanceof ViewGroup) {
                                        ((ViewGroup) viewParent).removeView(bannerView);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callBannerAdClosed();
                        }
                    });
                    bannerViewManager.render();
                }
            };
            // Anything thrown while building the scene or starting the request is caught below and
            // reported as a load failure.
            KsAdSDK.getLoadManager().loadNativeAd(scene, listener);
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),
                    "catch TT loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        SigmobLog.i(getClass().getSimpleName() +  "notifyBiddingResult:" + isWin + ":" + price );

        // Without a loaded ad, the result is only logged. There is no try here, so an exception
        // from the bidding helpers or from a null info map reaches the caller.
        if(nativeAd != null) {

            // As in the interstitial adapter, "isKS" is written into the caller's map. The
            // channel-specific info is used when WMBidUtil returns it, otherwise sigBiddingInfo.
            info.put("isKS", "0");

            Map<String, Object> sigBiddingInfo = WMBidUtil.getBidInfoToOut(isWin, info);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + info + ":" + sigBiddingInfo);
            Map<String, Object> subChannelBiddingInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, info, sigBiddingInfo);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + subChannelBiddingInfo);

            Map<String, Object> adapterInfo = null;
            if (subChannelBiddingInfo != null) {
                adapterInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, subChannelBiddingInfo);
            } else {
                adapterInfo = KuaiShouAdapterProxy.castBiddingInfo(isWin, sigBiddingInfo);
            }
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + adapterInfo);

            if(isWin) {
                Object winEcpm = adapterInfo.get("bidEcpm");
                Object lossBidEcpm = adapterInfo.get("lossBidEcpm");
                SigmobLog.i(getClass().getSimpleName() + " ---notifyBiddingResult:" + winEcpm + ":" + lossBidEcpm);
                // Both prices must be present, e.g. bidEcpm 2000 and lossBidEcpm 1800 are parsed
                // to longs and set on the ad. If either is missing, setBidEcpm is skipped.
                if(winEcpm != null && lossBidEcpm != null) {
                    nativeAd.setBidEcpm(WMBidUtil.parseLong(winEcpm) , WMBidUtil.parseLong(lossBidEcpm));
                }
            }
            else
            {
                Object failedReasonCode = adapterInfo.get("adExposureFailedReasonCode");
                // Code 2 is used when adapterInfo has no adExposureFailedReasonCode, and a present
                // value must be an Integer.
                int reasonCode = 2;
                if(failedReasonCode != null)
                {
                    reasonCode = (Integer) failedReasonCode;
                }
                Object failedReason = adapterInfo.get("adExposureFailedReason");
                // The reason object is passed as found, so it is null when adapterInfo has no
                // adExposureFailedReason entry.
                nativeAd.reportAdExposureFailed(reasonCode, (AdExposureFailedReason)failedReason);
            }
        }
    }
}
