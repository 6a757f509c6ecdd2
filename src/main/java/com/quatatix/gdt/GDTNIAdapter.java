/*
 * Adapts a native unified ad from the com.qq.e SDK into an interstitial. loadAd creates the SDK
 * loader, with the header-bidding response string only for bidding type 0, applies video duration
 * bounds and requests one ad. When it arrives, the first ad is stored with a GdtNativeAd holder,
 * adLoaded is set, the eCPM is reported for bidding type 1 and load success follows. showAd
 * accepts only a loaded ad and passes the bid eCPM to the SDK. It builds an
 * InterstitialViewManager whose callbacks map to the video callbacks and attaches a download
 * listener. After showing, it clears adLoaded, so each load supports one show.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.InterstitialViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTNIAdapter extends WMCustomInterstitialAdapter {

    private GdtNativeAd adHolder;
    private NativeUnifiedADData nativeAdData;
    /**
     * True only between a successful onADLoaded and the next loadAd, showAd or destroyAd call.
     */
    private boolean adLoaded = false;

    NativeUnifiedAD unifiedAd;

    @Override
    public String getS2sResultUrl(boolean biddingResult, String originNurl, HashMap<String, String> parameters) {
        if (!TextUtils.isEmpty(originNurl)) {
            return GdtUtil.s2sMacroReplace(originNurl, GDTAdapterProxy.castBiddingInfo(biddingResult, parameters));
        }
        return super.getS2sResultUrl(biddingResult, originNurl, parameters);
    }

    @Override
    public void notifyBiddingResult(boolean biddingResult, String price, Map<String, Object> parameters) {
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
        // All three must hold; after destroyAd the holder is null and adLoaded is false, even
        // though nativeAdData is still set.
        return adLoaded && nativeAdData != null && adHolder != null;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Depends on adHolder and nativeAdData being set together in onADLoaded; once destroyAd
        // clears the holder, this returns null.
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
            // Reset before any early return, so a failed or pending load never leaves the adapter
            // ready from an earlier ad.
            adLoaded = false;
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null"));
                return;
            }
            String placementId = (String) localInfo.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + "----loadAd " + placementId);

            NativeADUnifiedListener listener = new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> ads) {
                    SigmobLog.i(GDTNIAdapter.this.getClass().getSimpleName() + " onADLoad()");
                    if (ads == null || ads.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "list is null or size be 0 " + placementId));
                        return;
                    }
                    // The flag and fields are set before the success callbacks, so isReady is
                    // already true when the mediation layer hears of the load.
                    adLoaded = true;
                    nativeAdData = ads.get(0);
                    adHolder = new GdtNativeAd(nativeAdData, getChannelId(), localInfo);
                    // For bidding type 1 the SDK's eCPM is reported as the bid price ahead of load
                    // success, for example an eCPM of 80 becomes BidPrice("80").
                    if (getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(nativeAdData.getECPM())));
                    }
                    callLoadSuccess(ads);
                }

                @Override
                public void onNoAD(AdError adError) {
                    SigmobLog.i(GDTNIAdapter.this.getClass().getSimpleName() + " onNoAD " + adError.getErrorCode() + ":" + adError.getErrorMsg());
                    callLoadFail(new WMAdapterError(adError.getErrorCode(), GDTAdapterProxy.getDetailCode(adError.getErrorMsg()), adError.getErrorMsg()));
                }

            };
            NativeUnifiedAD nativeAd;
            // Bidding type 0 passes the stored header-bidding response to the SDK; every other
            // type uses the plain constructor.
            if (getBiddingType() == 0) {
                nativeAd = new NativeUnifiedAD(context, placementId, listener, getHbResponseStr());
            } else {
                nativeAd = new NativeUnifiedAD(context, placementId, listener);
            }

            unifiedAd = nativeAd;


            //设置视频播放最大最小时长
            if (localInfo != null) {
                Object minDuration = localInfo.get("minVideoDuration");
                Object maxDuration = localInfo.get("maxVideoDuration");
                // The value is cast to CharSequence, so a non-string value throws and the outer
                // catch reports a load failure. A parsed minimum below 5 is ignored, and if
                // parsing throws the minimum is set to 5.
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
                        // A parsed maximum above 60 is ignored, and if parsing throws the maximum
                        // is set to 60.
                        if (duration <= 60) {
                            nativeAd.setMaxVideoDuration(duration);
                        }
                    } catch (Exception e) {
                        nativeAd.setMaxVideoDuration(60);
                    }
                }
            }
            LoadAdParams params = GdtUtil.getLoadAdParams(getClass(), localInfo);
            if (params != null) {
                nativeAd.loadData(1, params);
            } else {
                nativeAd.loadData(1);
            }
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void showAd(Activity context, HashMap<String, String> playScenes,  Map<String, Object> localInfo) {
        try {
            SigmobLog.i(getClass().getSimpleName() + " showAd");
            // Guards against showing without a completed load, including a second show of the same
            // ad, since adLoaded is cleared after each show.
            if (nativeAdData == null || adHolder == null || !adLoaded) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
                adLoaded = false;
                return;
            }
            int biddingType = getBiddingType();
            // For bidding types 0 and 1 the winning price from localInfo "eCpm" is passed to the
            // SDK ad; a value that fails to parse is logged and the show continues without it.
            if (biddingType == 0 || biddingType == 1) {
                try {
                    Object cpm =  localInfo.get("eCpm");
                    if (cpm != null) {
                        nativeAdData.setBidECPM(WMBidUtil.parseInt(cpm));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            InterstitialViewManager manager = new InterstitialViewManager(context,adHolder, localInfo, new ViewInteractionListener() {
                @Override
                public void onAdClick() {
                    callVideoAdClick();
                }

                @Override
                public void onAdClose() {
                    callVideoAdClosed();
                }

                @Override
                public void onAdShow() {
                    callVideoAdShow();
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                    callVideoAdPlayError(error);
                }
            });
            // A new listener is made on each show, so its once-only flag starts false again for
            // every shown ad; only the first onDownloadActive triggers callVideoAdClickDownload.
            adHolder.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                // report the download click only once per shown ad
                private boolean clickDownloadReported = false;
                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!clickDownloadReported) {
                        clickDownloadReported = true;
                        callVideoAdClickDownload();
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }

                @Override
                public void onIdle() {

                }
            });
            // Tips are applied before show() so the manager has them when it builds the view.
            manager.setTips(getTips());
            manager.show();
            // Cleared only after show() returns without throwing; if show() throws, the catch
            // reports a play error and adLoaded stays true.
            adLoaded = false;
        } catch (Exception e) {
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public void destroyAd() {
        // Releases the holder but leaves nativeAdData set, so getChannelObject and
        // notifyBiddingResult can still see the old ad data.
        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
        adLoaded = false;
    }

}
