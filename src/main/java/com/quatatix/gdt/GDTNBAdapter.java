/*
 * Adapts a native unified ad from the com.qq.e SDK into a banner slot. loadAd reads an optional
 * width and height from serverInfo and builds a listener. It then creates the SDK loader, with the
 * header-bidding response string only for bidding type 0, applies video duration bounds from
 * localInfo and requests one ad. When that ad arrives, its data is wrapped in a GdtNativeAd and
 * rendered through BannerViewManager. Only a successful render stores the view, reports the bid
 * price for bidding type 1 and reports load success, so isReady, getBannerView and destroyAd all
 * depend on the nativeAdData and bannerView fields this chain fills.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTNBAdapter extends WMCustomBannerAdapter {

    NativeUnifiedADData nativeAdData;
    GdtNativeAd adHolder;
    View bannerView;

    int adWidth;
    int adHeight;


    @Override
    public String getS2sResultUrl(boolean biddingResult, String originNurl, HashMap<String, String> parameters) {
        WMLogUtil.i(getClass().getSimpleName() + "------getS2sResultUrl " + parameters);
        // A non-empty notice URL has its macros filled from the bidding info built from the result
        // and parameters; an empty or null one falls back to the base adapter.
        if (!TextUtils.isEmpty(originNurl)) {
            return GdtUtil.s2sMacroReplace(originNurl, GDTAdapterProxy.castBiddingInfo(biddingResult, parameters));
        }
        return super.getS2sResultUrl(biddingResult, originNurl, parameters);
    }

    @Override
    public void notifyBiddingResult(boolean biddingResult, String price, Map<String, Object> parameters) {
        // The SDK ad data is passed as is, so before a load or after destroyAd the helper receives
        // null.
        GdtNotifyBiddingResult.notifyNativeBiddingResult(biddingResult, parameters, nativeAdData, this);
    }

    @Override
    public void gdtNoadNotify(String noAdUrl, HashMap<String, Object> parameters) {
        GdtUtil.noAdReplace(noAdUrl, parameters);
    }

    @Override
    public Object getChannelObject() {
        return nativeAdData;
    }

    @Override
    public boolean isReady() {
        // Loading alone is not enough: bannerView is set only in onAdRenderSuccess, so the adapter
        // is ready only after rendering produced a non-null view.
        return nativeAdData != null && bannerView != null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns null before any ad has loaded and after destroyAd; the request id is added only
        // when the SDK's extra info carries one.
        if (adHolder != null) {
            Map<String, Object> biddingInfo = new HashMap<>();
            WMLogUtil.i(getClass().getSimpleName() + "------getMediaExtraOption " + nativeAdData.getExtraInfo());
            if (nativeAdData.getExtraInfo() != null && nativeAdData.getExtraInfo().get("request_id") != null) {
                biddingInfo.put("request_id", nativeAdData.getExtraInfo().get("request_id").toString());
            }
            return biddingInfo;
        }
        return null;
    }

    @Override
    public void onResume(Activity activity) {
        if (adHolder != null) {
            adHolder.onResume(activity);
        }
    }

    @Override
    public void loadAd(Context context, Map<String, Object> serverInfo,Map<String, Object> localInfo) {
        try {
            String placementId = (String) localInfo.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            // Clears the previous view first, so isReady stays false from the start of this load
            // until the new render succeeds.
            bannerView = null;
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null"));
                return;
            }

            try {
                if (serverInfo != null) {
                    Object gdt_width = serverInfo.get("ad_key_width");
                    // The value is cast to Integer before parsing, so a String or Long throws, the
                    // catch below swallows it and the previous size is kept. Zero or a missing key
                    // also keeps the previous value, which starts at 0 and carries over between
                    // loads.
                    if (gdt_width != null && ((Integer) gdt_width != 0)) {
                        adWidth =WMBidUtil.parseInt(String.valueOf(gdt_width));
                    }
                    Object gdt_height =  serverInfo.get("ad_key_height");
                    if (gdt_height != null && ((Integer)gdt_height != 0)) {
                        adHeight = WMBidUtil.parseInt(String.valueOf(gdt_height));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            NativeUnifiedAD nativeAd;

            NativeADUnifiedListener listener = new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    SigmobLog.i(GDTNBAdapter.class.getClass().getSimpleName() + " onADLoad()");
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + placementId));
                        return;
                    }
                    // Only the first item is used, which matches the single ad requested through
                    // loadData(1).
                    nativeAdData = list.get(0);
                    adHolder = new GdtNativeAd(nativeAdData, getChannelId(), localInfo);
                    // Rendering is asynchronous through the listener: load success or failure is
                    // reported only from the render callbacks, not from onADLoaded itself.
                    new BannerViewManager(context, adWidth, adHeight,adHolder, localInfo, new BannerViewInteractionListener() {
                        @Override
                        public void onAdRenderError(WMAdapterError error) {
                            callLoadFail(error);
                        }

                        @Override
                        public void onAdRenderSuccess(View view) {
                            if (view != null) {
                                bannerView = view;
                                // For bidding type 1, the SDK's eCPM is reported as the bid price
                                // before load success is signalled, for example an eCPM of 120
                                // becomes BidPrice("120").
                                if (getBiddingType() == 1) {
                                    callLoadBiddingSuccess(new BidPrice(String.valueOf(nativeAdData.getECPM())));
                                }
                                callLoadSuccess(list);

                            } else {
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + placementId));
                            }
                        }

                        @Override
                        public void onAdShowError(WMAdapterError error) {
                            callBannerAdShowError(error);

                        }

                        @Override
                        public void onAdShow() {
                            callBannerAdShow();
                        }

                        @Override
                        public void onAdClick() {
                            callBannerAdClick();
                        }

                        @Override
                        public void onAdClose() {
                            try {
                                // Detaches the rendered view from its container before the close
                                // is reported, so the slot no longer shows it; any failure while
                                // removing it is logged and does not stop callBannerAdClosed.
                                if (bannerView != null && bannerView.getParent() != null) {
                                    ViewParent parent = bannerView.getParent();
                                    if (parent instanceof ViewGroup) {
                                        ((ViewGroup) parent).removeView(bannerView);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callBannerAdClosed();
                        }
                    }).render();
                }

                @Override
                public void onNoAD(AdError adError) {
                    SigmobLog.i(GDTNBAdapter.class.getClass().getSimpleName() + " onNoAD " + adError.getErrorCode() + ":" + adError.getErrorMsg());
                    callLoadFail(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
                }
            };

            // Bidding type 0 hands the stored header-bidding response to the SDK; every other type
            // uses the plain constructor.
            if (getBiddingType() == 0) {
                nativeAd = new NativeUnifiedAD(context, placementId, listener, getHbResponseStr());
            } else {
                nativeAd = new NativeUnifiedAD(context, placementId, listener);
            }

            //设置视频播放最大最小时长
            if (localInfo != null) {
                Object minDuration = localInfo.get("minVideoDuration");
                Object maxDuration = localInfo.get("maxVideoDuration");
                // The value is cast to CharSequence, so a non-string value throws and ends in the
                // outer catch as a load failure. A parsed minimum under 5 is ignored, for example
                // "3", and if parsing throws the minimum is set to 5.
                if (!TextUtils.isEmpty((CharSequence) minDuration)) {
                    try {
                        int duration = WMBidUtil.parseInt(minDuration);
                        if (duration >= 5) {
                            nativeAd.setMinVideoDuration(duration);
                        }
                    } catch (Exception e) {
                        nativeAd.setMinVideoDuration(5);
                    }
                }
                if (!TextUtils.isEmpty((CharSequence) maxDuration)) {
                    try {
                        int duration = WMBidUtil.parseInt(maxDuration);
                        // A parsed maximum above 60 is ignored, for example "90" leaves the SDK
                        // default, and if parsing throws the maximum is set to 60.
                        if (duration <= 60) {
                            nativeAd.setMaxVideoDuration(duration);
                        }
                    } catch (Exception e) {
                        nativeAd.setMaxVideoDuration(60);
                    }
                }
            }
            // Extra load parameters are optional; without them the plain single-ad request is
            // used.
            LoadAdParams params = GdtUtil.getLoadAdParams(getClass(), localInfo);
            if (params != null) {
                nativeAd.loadData(1, params);
            } else {
                nativeAd.loadData(1);
            }
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch gdt loadAd error " + e.getMessage()));
        }

    }

    @Override
    public void destroyAd() {
        // The holder is cleared only together with the ad data, so getMediaExtraOption and
        // onResume do nothing after this.
        if (nativeAdData != null) {
            nativeAdData.destroy();
            nativeAdData = null;
            adHolder = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }
}
