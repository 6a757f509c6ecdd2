/*
 * Loads one feed ad and shows it as an interstitial through InterstitialViewManager, forwarding
 * show, click, close and error events as video-ad callbacks. The load callback sets adLoaded,
 * feedAd and adData together. isReady and showAd require all three. With bidding type 0, the slot
 * carries the value of getHbResponseStr. With bidding type 1, the ad's media-extra price is
 * reported on load, and an eCpm passed to showAd is set on the ad before display. destroyAd clears
 * all three fields, so a new load is needed before the next show.
 */
package com.quatatix.toutiao;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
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

public class TouTiaoNIAdapter extends WMCustomInterstitialAdapter {

    /**
     * The first ad of the latest successful load; its bidding calls, win, loss and setPrice, go
     * straight to it.
     */
    private TTFeedAd feedAd;
    /**
     * Wraps feedAd for the view manager and owns the cleanup done in destroyAd.
     */
    private TouTiaoFeedAdData adData;
    /**
     * Set only in onFeedAdLoad and reset by loadAd and destroyAd, so a pending load reads as not
     * ready.
     */
    private boolean adLoaded = false;


    @Override
    public boolean isReady() {
        return adLoaded && feedAd != null && adData != null;
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // Resetting this makes isReady false during the request, even though the previous
            // feedAd and adData stay referenced until they are replaced.
            adLoaded = false;
            final String placementId = (String) serverExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);

            TTAdNative ttAdNative = TouTiaoAdapterProxy.getTTAdNative();
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(getUserId());
            Object imageType = serverExtra.get("imageType");
            // As in the banner adapter, only null, "" or the String "0" pick 690x388; any other
            // value, including an Integer 0, picks 228x150.
            if (imageType == null || imageType.equals("") || imageType.equals("0")) {
                //大图
                builder.setImageAcceptedSize(690, 388);
            } else {
                //小图
                builder.setImageAcceptedSize(228, 150);
            }
            if (getBiddingType() == 0) {
                builder.withBid(getHbResponseStr());
            }

            ttAdNative.loadFeedAd(builder.build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(final int errorCode, final String message) {
                    SigmobLog.i(TouTiaoNIAdapter.this.getClass().getSimpleName() + " onError " + errorCode + ":" + message);
                    // Failures are forwarded with the SDK's code, and the reason is derived by
                    // TouTiaoAdapterProxy.getReason.
                    callLoadFail(new WMAdapterError(errorCode, TouTiaoAdapterProxy.getReason(message), message));
                }

                @Override
                public void onFeedAdLoad(final List<TTFeedAd> ads) {
                    SigmobLog.i(TouTiaoNIAdapter.this.getClass().getSimpleName() + " onFeedAdLoad()");
                    if (ads == null || ads.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                        return;
                    }
                    // Set before the bidding and load callbacks run, so the ad is already ready
                    // when listeners receive them.
                    adLoaded = true;
                    feedAd = ads.get(0);
                    adData = new TouTiaoFeedAdData(feedAd, getChannelId());
                    // The price defaults to "0" when the media extra info or its "price" entry is
                    // missing.
                    if (getBiddingType() == 1) {
                        Map<String, Object> ext = feedAd.getMediaExtraInfo();
                        Object priceObj;
                        String price = "0";
                        if (ext != null && (priceObj = ext.get("price")) != null) {
                            price = String.valueOf(priceObj);
                        }
                        callLoadBiddingSuccess(new BidPrice(price));
                    }
                    callLoadSuccess(ads);
                }
            });
        } catch (Throwable t) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + t.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(final boolean isWin, final String newPrice, final Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWin + ":" + newPrice);
        try {
            // Ignored until an ad has loaded. The channel-specific info takes precedence over the
            // generic bid info.
            if (feedAd != null) {
                Map<String, Object> bidInfo = WMBidUtil.getBidInfoToOut(isWin, extraInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWin + ":" + extraInfo + ":" + bidInfo);
                Map<String, Object> channelBidInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extraInfo, bidInfo);
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelBidInfo);
                Map<String, Object> biddingInfo;
                if (channelBidInfo != null) {
                    biddingInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, channelBidInfo);
                } else {
                    biddingInfo = TouTiaoAdapterProxy.castBiddingInfo(isWin, bidInfo);
                }
                SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + biddingInfo);
                if (isWin) {
                    // Missing keys turn into "null". parseDouble then throws, and the catch skips
                    // the SDK report.
                    feedAd.win(Double.parseDouble(String.valueOf(biddingInfo.get("auctionBidToWin"))));
                } else {
                    feedAd.loss(Double.parseDouble(String.valueOf(biddingInfo.get("auctionPrice"))),
                            String.valueOf(biddingInfo.get("lossReason")), String.valueOf(biddingInfo.get("winBidder")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null) {
            Map<String, Object> ext = feedAd.getMediaExtraInfo();
            if (ext != null) {
                Object requestId = ext.get("request_id");
                if (requestId != null) {
                    HashMap<String, Object> mediaExtra = new HashMap<>();
                    mediaExtra.put("request_id", requestId);
                    return mediaExtra;
                }
            }
        }
        return null;
    }

    @Override
    public void destroyAd() {
        // Cleanup is delegated to adData.destroy. feedAd is only dereferenced here, not destroyed
        // directly.
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
        feedAd = null;
        adLoaded = false;
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> extras) {
        try {
            // Showing before a completed load reports a play error instead of throwing.
            if (feedAd == null || adData == null || !adLoaded) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),
                        "成功加载广告后再进行广告展示！"));
                return;
            }
            if (getBiddingType() == 1) {
                // With bidding type 1, a String eCpm such as "15.8" calls setPrice(15.8). A
                // non-String value or a null extras map throws, and the outer catch reports that
                // as a play error.
                Object eCpm = extras.get("eCpm");
                if (eCpm != null) {
                    feedAd.setPrice(Double.parseDouble((String) eCpm));
                }
            }
            InterstitialViewManager interstitialViewManager = new InterstitialViewManager(activity, adData, extras, new ViewInteractionListener() {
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

            // The clicked flag belongs to this listener instance, so repeated download-progress
            // callbacks produce one download-click report per showAd call. The other download
            // states are ignored.
            adData.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                private boolean clicked = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!clicked) {
                        clicked = true;
                        callVideoAdClickDownload();
                    }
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

            // Tips are applied before show() so the interstitial displays with them.
            interstitialViewManager.setTips(getTips());
            interstitialViewManager.show();
        } catch (Throwable t) {
            t.printStackTrace();
            // Any failure while preparing or showing is reported as a play error carrying the
            // exception message.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), t.getMessage()));
        }
    }

}
