/*
 * Shows a native ad from WindNativeUnifiedAd in a banner slot for the WMCustomBannerAdapter base.
 * loadAd reads the size and placement and builds a WindNativeAdRequest, then starts a load whose
 * mode depends on getBiddingType(). The load listener keeps the first returned ad in adData, wraps
 * it in NativeAdWrapper and hands it to BannerViewManager to render. Load success is reported only
 * from onAdRenderSuccess, which also stores the view in bannerView, so isReady needs both adData
 * and bannerView. notifyBiddingResult later reuses the unifiedAd created by loadAd to send win or
 * loss notices.
 */
package com.quatatix.sigmob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeAdRequest;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.List;
import java.util.Map;

public class SigNBAdapter extends WMCustomBannerAdapter {
    /**
     * Requested banner size, read from serverExtras in loadAd and passed to BannerViewManager; it
     * keeps its previous value (0 at first) when a key is absent or zero.
     */
    int adWidth;
    int adHeight;
    /**
     * Created anew on each loadAd call; notifyBiddingResult does nothing while it is null.
     */
    WindNativeUnifiedAd unifiedAd;
    /**
     * First ad of the last successful load; destroyed and cleared by destroyAd.
     */
    WindNativeAdData adData;
    /**
     * Set only in onAdRenderSuccess; cleared by destroyAd and removed from its parent when the ad
     * closes.
     */
    View bannerView;

    @Override
    public void destroyAd() {
        // The ad data is destroyed before its reference is dropped, so isReady returns false
        // afterward; unifiedAd is not touched, so notifyBiddingResult can still reach it.
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public boolean isReady() {
        // True only after rendering succeeded, because bannerView is assigned nowhere else.
        return adData != null && bannerView != null;
    }

    @Override
    public Object getChannelObject() {
        return adData;
    }

    @Override
    public Map<String, String> getSaasChannelInfo() {
        // Null before a load completes or after destroyAd.
        if (adData != null) {
            return adData.getSaasOptions();
        }
        return null;
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> serverExtras, final Map<String, Object> localExtras) {

        try {
            // A null localExtras map throws here, and the outer catch turns that into a load
            // failure.
            final String placementId = (String) localExtras.get("placementId");
            SigmobLog.i(placementId + "");
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with activity is null."));
                return;
            }
            // Size parsing has its own catch: a value that is not an Integer fails the cast, the
            // exception is only printed, and the load goes on with the previous size.
            try {
                if (serverExtras != null) {
                    Object widthObj = serverExtras.get("ad_key_width");
                    // Zero is skipped, so ad_key_width = 0 keeps the earlier width while
                    // ad_key_width = 320 sets adWidth to 320.
                    if (widthObj != null && (int) widthObj != 0) {
                        adWidth = WMBidUtil.parseInt(widthObj + "");
                    }
                    Object heightObj = serverExtras.get("ad_key_height");
                    if (heightObj != null && (int) heightObj != 0) {
                        adHeight = WMBidUtil.parseInt(heightObj + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, Object> extOptions = ExtOptionsBuilder.build("", this);

            // serverExtras goes straight into the request; the user id comes from the base
            // adapter.
            WindNativeAdRequest adRequest = new WindNativeAdRequest(placementId, getUserId(), serverExtras);
            adRequest.setExtOptions(extOptions);

            unifiedAd = new WindNativeUnifiedAd(adRequest);
            unifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
                @Override
                public void onAdLoad(List<WindNativeAdData> list, String adSource) {
                    SigmobLog.i(adSource + "");
                    // Only the first ad in the list is used; a null or empty list becomes a load
                    // failure whose message is just the placement id.
                    if (list != null && !list.isEmpty()) {
                        adData = list.get(0);
                        NativeAdWrapper adWrapper = new NativeAdWrapper(adData, getChannelId());
                        // BannerViewManager reports through this listener, and callLoadSuccess
                        // runs only after it renders a view.
                        new BannerViewManager(context, adWidth, adHeight, adWrapper, localExtras, new BannerViewInteractionListener() {

                            @Override
                            public void onAdClick() {
                                callBannerAdClick();
                            }

                            @Override
                            public void onAdShow() {
                                callBannerAdShow();
                            }

                            @Override
                            public void onAdShowError(WMAdapterError error) {
                                callBannerAdShowError(error);
                            }

                            @Override
                            public void onAdClose() {
                                // Detaches the view from any ViewGroup parent before the close is
                                // reported; a removal error is only logged, and the close is still
                                // reported.
                                View view = bannerView;
                                if (view != null) {
                                    ViewParent parent = view.getParent();
                                    if (parent != null) {
                                        try {
                                            if (parent instanceof ViewGroup) {
                                                ((ViewGroup) parent).removeView(bannerView);
                                            }
                                        } catch (Exception e) {
                                            SigmobLog.i(e.getMessage() + "");
                                        }
                                    }
                                }
                                callBannerAdClosed();
                            }

                            @Override
                            public void onAdRenderSuccess(View view) {
                                if (view == null) {
                                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null. " + placementId));
                                } else {
                                    bannerView = view;

                                    // For bidding type 1 the price is reported before load
                                    // success; a missing or empty eCPM is sent as "0".
                                    if (getBiddingType() == 1) {
                                         String ecpm = unifiedAd != null && !TextUtils.isEmpty(unifiedAd.getEcpm()) ? unifiedAd.getEcpm() : "0";
                                        callLoadBiddingSuccess(new BidPrice(ecpm));
                                    }

                                    callLoadSuccess();
                                }
                            }

                            @Override
                            public void onAdRenderError(WMAdapterError error) {
                                callLoadFail(error);
                            }

                        }).render();
                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "" + placementId));
                    }
                }

                @Override
                public void onAdError(WindAdError error, String adSource) {
                    SigmobLog.i(error.toString() + "");
                    callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
                }

            });

            // Type 0 loads with the string from getHbResponseStr(), type 1 applies an optional
            // bidFloor and then loads with 1, and any other type loads with 1 without a floor.
            int biddingType = getBiddingType();
            if (biddingType == 0) {
                unifiedAd.loadAd(getHbResponseStr());
            } else if (biddingType == 1) {
                try {
                    // bidFloor must be an Integer; any other type fails the cast, is printed, and
                    // the load goes on without a floor.
                    Object bidFloor = localExtras.get("bidFloor");
                    if (bidFloor != null) {
                        unifiedAd.setBidFloor((int) bidFloor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                unifiedAd.setCurrency("");
                unifiedAd.loadAd(1);
            } else {
                unifiedAd.loadAd(1);
            }
        } catch (Throwable e) {
            // Any Throwable raised while the load is set up or started becomes a load failure
            // instead of reaching the caller.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch sig loadAd error " + e.getMessage()));
        }
    }

    /**
     * Does nothing before the first loadAd, because unifiedAd is still null.
     */
    @Override
    public void notifyBiddingResult(boolean isWin, String winPrice, Map<String, Object> referBidInfo) {
        SigmobLog.i(isWin + ", price = " + winPrice + ", referBidInfo = " + referBidInfo);
        if (unifiedAd == null) {
            return;
        }
        try {
            // Builds generic bid info from referBidInfo, then asks for a channel-specific version;
            // when that returns null the generic map is used.
            Map rawOutBidInfo = WMBidUtil.getBidInfoToOut(isWin, referBidInfo);
            int channelId = getChannelId();
            SigmobLog.i(channelId + "" + rawOutBidInfo);
            Map<String, String> channelBidInfo = WMBidUtil.getBidInfoWithChannel(channelId, isWin, referBidInfo,
                    rawOutBidInfo);
            SigmobLog.i(channelBidInfo + "");

            Map<String, Object> biddingInfo;
            if (channelBidInfo == null) {
                biddingInfo = SigAdapterProxy.castBiddingInfo(isWin, rawOutBidInfo);
            } else {
                biddingInfo = SigAdapterProxy.castBiddingInfo(isWin, channelBidInfo);
            }
            SigmobLog.i(biddingInfo + "");

            if (isWin) {
                unifiedAd.sendWinNotificationWithInfo(biddingInfo);
            } else {
                unifiedAd.sendLossNotificationWithInfo(biddingInfo);
            }
        } catch (Exception e) {
            // Failures are only logged, so an exception from a bad bid map never reaches the
            // caller.
            SigmobLog.e("" + e.getMessage());
        }
    }

}
