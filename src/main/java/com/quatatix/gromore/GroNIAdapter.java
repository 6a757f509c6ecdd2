/*
 * Loads a feed ad and shows it as a self-rendered interstitial through InterstitialViewManager.
 * loadAd creates an ad native for the given context, requests one ad and keeps the first one that
 * is not in express mode, wrapped in a FeedNativeDataHolder. In bidding type 1 it reports a price
 * before load success. showAd must follow a successful load; it may set the price from extras,
 * then builds the view with a listener that forwards click, close, show and error events and
 * attaches a download listener. The fields feedAd, adHolder and adLoaded make up the load state
 * that isReady checks and destroyAd clears in part.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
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

public class GroNIAdapter extends WMCustomInterstitialAdapter {

    /**
     * Chosen non-express ad; destroyAd leaves this field set, so getChannelObject and
     * notifyBiddingResult still see it after destroy.
     */
    private TTFeedAd feedAd;
    /**
     * Wraps feedAd for rendering and download callbacks; each successful load destroys the
     * previous holder before replacing it.
     */
    private FeedNativeDataHolder adHolder;
    /**
     * True only from a successful load until destroyAd or the next loadAd.
     */
    private boolean adLoaded = false;
    private int floorPrice = 0;
    /**
     * Set only in bidding type 1 and passed to EcpmReporter.reportShow when the interstitial
     * shows.
     */
    private BidPriceInfo bidInfo;

    @Override
    public void destroyAd() {
        // Destroying the holder and clearing the flag makes isReady and showAd treat the adapter
        // as unloaded.
        if (adHolder != null) {
            adHolder.destroy();
            adHolder = null;
        }
        adLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if (feedAd != null) {
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // All three conditions must hold, so an ad from a failed reload or after destroyAd is not
        // ready.
        return adLoaded && feedAd != null && adHolder != null;
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // Cleared at the start of every load so a previous ad is not reported ready while the
            // new request is pending or after it fails.
            adLoaded = false;
            floorPrice = EcpmHelper.parseFloorPrice(serverExtra);
            final String placementId = (String) serverExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);

            // A new ad native is created for the given context on every load.
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(340, 0)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID("");

            AdSlot adSlot = builder.build();
            adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    SigmobLog.i(GroNIAdapter.this.getClass().getSimpleName() + " onError " + errorCode + ":" + errorMsg);
                    callLoadFail(new WMAdapterError(errorCode, GroAdapterProxy.getReason(errorMsg), errorMsg));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ttFeedAds) {
                    SigmobLog.i(GroNIAdapter.this.getClass().getSimpleName() + " onFeedAdLoad()");
                    if (ttFeedAds == null || ttFeedAds.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                    } else {// 获取原生自渲染广告的数据
                        // Cleared before the scan so that a list with no usable ad leaves feedAd
                        // null and ends in failure.
                        feedAd = null;
                        // Picks the first ad whose manager exists and is not express, e.g. for
                        // [express, native, native] index 1 is chosen.
                        for (int i = 0; i < ttFeedAds.size(); i++) {
                            TTFeedAd ad = ttFeedAds.get(i);
                            MediationNativeManager mediationManager = ad.getMediationManager();
                            if (mediationManager == null || mediationManager.isExpress()) {
                                continue;
                            } else {
                                feedAd = ad;
                                break;
                            }
                        }
                        if (feedAd != null) {
                            adLoaded = true;
                            if (adHolder != null) adHolder.destroy();
                            adHolder = new FeedNativeDataHolder(feedAd, getChannelId());
                            // In bidding type 1 the bid price is built from the ad and floor price
                            // and reported before load success.
                            if (getBiddingType() == 1) {
                                bidInfo = EcpmHelper.buildBidPriceInfo(feedAd, floorPrice, placementId, 0);
                                BidPrice bidPrice = new BidPrice(String.valueOf(bidInfo.price));
                                setGroC2sPriceInfo(bidInfo.price, bidInfo.sdkName, bidInfo.slotId,
                                        bidInfo.level, bidInfo.biddingType, bidInfo.extra);
                                callLoadBiddingSuccess(bidPrice);
                            }
                            callLoadSuccess();
                        } else {
                            // Every returned ad was express or had no mediation manager.
                            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not null but all isExpress " + placementId));
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Any throwable raised while setting up the request becomes a load failure carrying
            // its message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String price, Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult " + isWinner + ":" + price);
        try {
            // Without a loaded ad there is nothing to send the bidding result to.
            if (feedAd == null) return;
            Map<String, Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWinner, extraInfo);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWinner + ":" + extraInfo + ":" + bidInfoToOut);

            Map<String, Object> channelBidInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWinner, extraInfo, bidInfoToOut);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelBidInfo);
            Map<String, Object> biddingInfo;
            // Channel-specific bid info takes precedence; otherwise the generic map is converted.
            if (channelBidInfo != null) {
                biddingInfo = GroAdapterProxy.castBiddingInfo(isWinner, channelBidInfo);
            } else {
                biddingInfo = GroAdapterProxy.castBiddingInfo(isWinner, bidInfoToOut);
            }

            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + biddingInfo);
            // A missing price key becomes the text "null", whose parse throws and is caught below,
            // so no result is sent.
            if (isWinner) {
                String winnerPrice = String.valueOf(biddingInfo.get("auctionBidToWin"));
                feedAd.win(Double.parseDouble(winnerPrice));
            } else {
                String winnerPrice = String.valueOf(biddingInfo.get("auctionPrice"));
                String reason = String.valueOf(biddingInfo.get("lossReason"));
                String channelId = String.valueOf(biddingInfo.get("winBidder"));
                //竞胜价格，胜利方渠道ID
                feedAd.loss(Double.parseDouble(winnerPrice), reason, channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> extras) {
        try {
            // Showing before a successful load, or after destroyAd, is reported as a play error
            // instead of rendering.
            if (feedAd == null || adHolder == null || !adLoaded) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示！"));
                return;
            }
            // In bidding type 1 the eCpm string in extras, e.g. "15.5", is parsed and set as the
            // ad price; a non-String value or null extras throws and ends in a play error.
            if (getBiddingType() == 1) {
                Object eCpm = extras.get("eCpm");
                if(eCpm!=null){
                    feedAd.setPrice(Double.parseDouble((String) eCpm));
                }
            }

            // Each callback refreshes the ecpm from the ad's show ecpm before forwarding the event
            // to the base interstitial adapter.
            InterstitialViewManager interstitialViewManager = new InterstitialViewManager(activity, adHolder, extras, new ViewInteractionListener() {
                @Override
                public void onAdClick() {
                    if (null != feedAd && null != feedAd.getMediationManager()) {
                        setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                    }
                    callVideoAdClick();
                }

                @Override
                public void onAdClose() {
                    if (null != feedAd && null != feedAd.getMediationManager()) {
                        setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                    }
                    GroNIAdapter.this.callVideoAdClosed();
                }

                @Override
                public void onAdShow() {
                    if (null != feedAd && null != feedAd.getMediationManager()) {
                        setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                    }
                    GroNIAdapter.this.callVideoAdShow();
                    // The show is reported with bidInfo, which is null outside bidding type 1.
                    EcpmReporter.reportShow(GroNIAdapter.this, bidInfo);
                }

                @Override
                public void onAdShowError(WMAdapterError error) {
                    callVideoAdPlayError(error);
                }
            });
            // A new listener is attached on every showAd call, so the flag lets the download click
            // be reported at most once per show, on the first active progress event.
            adHolder.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                private boolean downloadStarted = false;

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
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
            // The tips are set before the interstitial is shown.
            interstitialViewManager.setTips(getTips());
            interstitialViewManager.show();
        } catch (Throwable e) {
            // Any failure while building or showing the view is reported as a play error carrying
            // its message.
            e.printStackTrace();
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
