/*
 * Shows a native ad from WindNativeUnifiedAd as an interstitial through the
 * WMCustomInterstitialAdapter base. loadAd builds the request and starts a load whose mode depends
 * on getBiddingType(). Success is reported once the first ad arrives and is wrapped in
 * NativeAdWrapper; no rendering step comes first. showAd builds an InterstitialViewManager around
 * that wrapper, forwards its click, show, error and close events, and clears adLoaded so each load
 * is shown at most once. destroyAd releases unifiedAd and the wrapper, after which
 * notifyBiddingResult does nothing.
 */
package com.quatatix.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivasg.natives.WindNativeAdRequest;
import com.quatatix.vivasg.natives.WindNativeUnifiedAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.InterstitialViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SigNIAdapter extends WMCustomInterstitialAdapter {
    private WindNativeUnifiedAd unifiedAd;
    private WindNativeAdData adData;
    private NativeAdWrapper adWrapper;

    /**
     * Set true only in onAdLoad. It is cleared when loadAd starts, when showAd shows or rejects,
     * and in destroyAd, and it gates isReady and showAd.
     */
    private boolean adLoaded = false;

    @Override
    public void destroyAd() {
        // adData keeps its reference, but isReady still turns false because adWrapper is null and
        // adLoaded is reset.
        if (unifiedAd != null) {
            unifiedAd.destroy();
            unifiedAd = null;
        }
        if (adWrapper != null) {
            adWrapper.destroy();
            adWrapper = null;
        }
        adLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return adData;
    }

    @Override
    public Map<String, String> getSaasChannelInfo() {
        // Comes from the wrapper, so it is null until a load succeeds and again after destroyAd.
        if (adWrapper != null && adWrapper.getMediaExtraOption() != null) {
            return adWrapper.getMediaExtraOption();
        }
        return null;
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        try {
            // Cleared first so that an ad from an earlier load cannot pass isReady or showAd while
            // this load is pending.
            adLoaded = false;
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null."));
                return;
            }

            // A null localExtras map throws here and ends up as a load failure in the catch below.
            final String placementId = (String) localExtras.get("placementId");
            SigmobLog.i(placementId + "");

            Map<String, Object> extOptions = ExtOptionsBuilder.build("", this);

            WindNativeAdRequest adRequest = new WindNativeAdRequest(placementId, getUserId(), serverExtras);
            adRequest.setExtOptions(extOptions);

            unifiedAd = new WindNativeUnifiedAd(adRequest);

            unifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
                @Override
                public void onAdLoad(List<WindNativeAdData> list, String adSource) {
                    SigmobLog.i(adSource + "");

                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or empty " + placementId));
                    } else {
                        // adLoaded is set before callLoadSuccess, so isReady already returns true
                        // when the base is notified.
                        adLoaded = true;
                        adData = list.get(0);
                        adWrapper = new NativeAdWrapper(adData, getChannelId());

                        // For bidding type 1 the price is reported before load success; a missing
                        // or empty eCPM is sent as an empty string.
                        if (getBiddingType() == 1) {
                            String ecpm = unifiedAd != null && !TextUtils.isEmpty(unifiedAd.getEcpm()) ? unifiedAd.getEcpm() : "";
                            callLoadBiddingSuccess(new BidPrice(ecpm));
                        }

                        callLoadSuccess();
                    }

                }

                @Override
                public void onAdError(WindAdError error, String adSource) {
                    SigmobLog.i(error.getErrorCode() + "" + error.getMessage());
                    callLoadFail(new WMAdapterError(error.getErrorCode(), error.getMessage()));
                }

            });

            // Same load modes as the banner adapter: type 0 uses getHbResponseStr(), type 1
            // applies an optional bidFloor and then loads with 1, and other types load with 1.
            int biddingType = getBiddingType();
            if (biddingType == 0) {
                unifiedAd.loadAd(getHbResponseStr());
            } else if (biddingType == 1) {
                try {
                    // A bidFloor that is not an Integer fails the cast, is printed, and the load
                    // goes on without a floor.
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

        } catch (Exception e) {
            // Setup exceptions are reported as a load failure carrying the exception's message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }

    }

    /**
     * Does nothing before loadAd or after destroyAd. It prefers the channel-specific bid map over
     * the generic one and only logs failures.
     */
    @Override
    public void notifyBiddingResult(boolean isWin, String winPrice, Map<String, Object> referBidInfo) {
        SigmobLog.i(isWin + ", price = " + winPrice + ", referBidInfo = " + referBidInfo);
        if (unifiedAd == null) {
            return;
        }
        try {
            Map rawOutBidInfo = WMBidUtil.getBidInfoToOut(isWin, referBidInfo);
            int channelId = getChannelId();
            SigmobLog.i(channelId + "" + rawOutBidInfo);
            Map<String, String> channelBidInfo = WMBidUtil.getBidInfoWithChannel(channelId, isWin, referBidInfo, rawOutBidInfo);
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
            SigmobLog.e("" + e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        // All three must hold, so the result is false after a show, a new load start or destroyAd,
        // even though adData may remain.
        return adLoaded && adData != null && adWrapper != null;
    }

    @Override
    public void showAd(Activity context, HashMap<String, String> serverParams, Map<String, Object> localParams) {
        SigmobLog.i("");
        try {
            // A show without a completed load is reported as a play error, and adLoaded stays
            // false.
            if (adData == null || adWrapper == null || !adLoaded) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
                adLoaded = false;
                return;
            }    
            // For any bidding type except -1, an eCpm value in localParams is parsed to an int and
            // given to unifiedAd; lookup or parse errors are printed, and the show continues.
            if(getBiddingType() != -1){
                try {
                  Object ecpm = localParams.get("eCpm");
                  if(ecpm !=null && unifiedAd != null){
                    unifiedAd.setBidEcpm(WMBidUtil.parseInt(ecpm));
                  }
                  
                } catch (Exception e) {
                  e.printStackTrace();
                }
            }

            // The manager's view events map one to one onto the base's video callbacks.
            InterstitialViewManager manager = new InterstitialViewManager(context, adWrapper, localParams, new ViewInteractionListener() {
                @Override
                public void onAdClick() {
                    callVideoAdClick();
                }

                @Override
                public void onAdShow() {
                    callVideoAdShow();
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                    callVideoAdPlayError(error);
                }

                @Override
                public void onAdClose() {
                    callVideoAdClosed();
                }

            });
            // A new listener is attached on each show, so its downloadStarted flag starts false
            // for every showAd call.
            adWrapper.setDownloadListener(new WMNativeAdData.AppDownloadListener() {

                private boolean downloadStarted = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                     // report the download click only once per shown ad
                     if (downloadStarted) {
                         return;
                     }
                     downloadStarted = true;
                     callVideoAdClickDownload();
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                }


            });
            // Tips from the base adapter are applied before showing. adLoaded is cleared
            // afterward, so a second showAd on the same load is rejected.
            manager.setTips(getTips());
            manager.show();
            adLoaded = false;

        } catch (Exception e) {
            // An exception from building or showing the view becomes a play error; in that case
            // adLoaded keeps the value it had.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

}
