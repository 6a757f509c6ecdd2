/*
 * Loads one feed ad and shows it as a self-rendered banner, reporting each stage to the base
 * banner adapter. loadAd reads the placement id, floor price and optional size, then requests a
 * single ad. The first returned ad is checked for express mode, and only a non-express ad is
 * wrapped in a FeedNativeDataHolder and rendered by a BannerViewManager. Render success stores the
 * view and, in bidding type 1, reports a price before load success. The fields feedAd, bannerView
 * and bidInfo are shared by isReady, getBannerView, the view callbacks and notifyBiddingResult,
 * which does nothing until an ad has loaded.
 */
package com.quatatix.gromore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class GroNBAdapter extends WMCustomBannerAdapter {
    /**
     * Parsed from serverExtra on each loadAd and passed into the bid price info when the banner
     * renders; stays 0 until then.
     */
    int floorPrice = 0;
    /**
     * Assigned only in onAdRenderSuccess, so it is null until a render succeeds; together with
     * feedAd it decides isReady.
     */
    View bannerView;
    /**
     * First ad of the latest successful load; destroyAd sets it to null, which makes
     * notifyBiddingResult return early.
     */
    TTFeedAd feedAd;
    /**
     * Width and height stay 0 unless localExtra supplies nonzero values; both are handed to
     * BannerViewManager.
     */
    int adWidth;
    int adHeight;
    /**
     * Built only in bidding type 1 at render time and passed to EcpmReporter.reportShow; otherwise
     * it is null when the banner shows.
     */
    BidPriceInfo bidInfo;

    @Override
    public void destroyAd() {
        // The ad is destroyed before the reference is cleared, so isReady turns false and later
        // bidding notifications are ignored.
        if(feedAd!=null){
            feedAd.destroy();
            feedAd=null;
        }
        if(bannerView!=null){
            bannerView=null;
        }
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Request id map derived from the ad's media extra info; null when no ad is held.
        if(feedAd!=null) {
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // A loaded ad whose render failed or has not finished is not ready, because bannerView is
        // set only on render success.
        return feedAd!=null&&bannerView!=null;
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // If serverExtra is null this throws, and the outer catch reports a load failure.
            final String placementId = (String) serverExtra.get("placementId");
            this.floorPrice = EcpmHelper.parseFloorPrice(serverExtra);
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with context is null"));
                return;
            }
            // Values must be Integer: a String such as "320" throws ClassCastException here, which
            // is printed and leaves the remaining size fields at their previous values.
            try {
                if (localExtra != null) {
                    Object value = localExtra.get("ad_key_width");
                    if (value != null && (Integer) (value) != 0) {
                        // The Integer is turned into text and parsed back, e.g. 320 becomes "320"
                        // and then 320.
                        this.adWidth = WMBidUtil.parseInt(value + "");
                    }
                    value = localExtra.get("ad_key_height");
                    if (value != null && (Integer) (value) != 0) {
                        this.adHeight = WMBidUtil.parseInt(value + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Asks for exactly one ad, with an express accepted size of 340 wide and 0 high.
            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(340, 0)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID("");

            AdSlot adSlot = builder.build();
            // The listener runs asynchronously, so loadAd returns before success or failure is
            // reported.
            GroAdapterProxy.getTTAdNative().loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    SigmobLog.i(GroNBAdapter.this.getClass().getSimpleName() + " onError " + errorCode+":"+errorMsg);
                    callLoadFail(new WMAdapterError(errorCode, GroAdapterProxy.getReason(errorMsg), errorMsg));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    SigmobLog.i(this.getClass().getSimpleName() + " onFeedAdLoad()");
                    if (list == null || list.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                    } else {
                        // Only the first ad of the list is used; any further ads are ignored.
                        feedAd = list.get(0);
                        boolean isExpress = false;
                        // Express mode is read by reflection; any exception, including a null
                        // manager or a missing method, leaves isExpress false, so the ad is
                        // treated as self-rendered.
                        try {
                            MediationNativeManager mediationManager = feedAd.getMediationManager();
                            Method method = mediationManager.getClass().getMethod("isExpress");
                            if(method!=null) {
                                isExpress = (boolean) method.invoke(mediationManager);
                            }
                        } catch (Exception e) {
                        }
                        // This adapter only renders non-express ads; an express ad ends the load
                        // with a rendering-method mismatch failure.
                        if (!isExpress) {
                            FeedNativeDataHolder adHolder = new FeedNativeDataHolder(feedAd,getChannelId());
                            BannerViewManager bannerViewManager = new BannerViewManager(context, adWidth, adHeight, adHolder, serverExtra, new BannerViewInteractionListener() {
                                @Override
                                public void onAdClick() {
                                    // Each view callback refreshes the ecpm from the ad's show
                                    // ecpm before forwarding the event.
                                    if (null != feedAd && null != feedAd.getMediationManager()) {
                                        setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                                    }
                                    callBannerAdClick();
                                }

                                @Override
                                public void onAdClose() {
                                    if (null != feedAd && null != feedAd.getMediationManager()) {
                                        setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                                    }
                                    try {
                                        // Closing detaches the banner from its parent ViewGroup;
                                        // errors are printed and the close is still reported.
                                        if (bannerView != null && bannerView.getParent() != null) {
                                            ViewParent parent = bannerView.getParent();
                                            if (parent instanceof ViewGroup) {
                                                ((ViewGroup) parent).removeView(bannerView);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    callBannerAdClosed();
                                }

                                @Override
                                public void onAdShow() {
                                    if (null != feedAd && null != feedAd.getMediationManager()) {
                                        setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                                    }
                                    callBannerAdShow();
                                    // The show is reported after the base callback, with bidInfo,
                                    // which is null outside bidding type 1.
                                    EcpmReporter.reportShow(GroNBAdapter.this, bidInfo);
                                }

                                @Override
                                public void onAdShowError(WMAdapterError error) {
                                    callBannerAdShowError(error);
                                }

                                @Override
                                public void onAdRenderSuccess(View view) {
                                    if (view != null) {
                                        bannerView = view;
                                        // In bidding type 1 the price is computed from the ad and
                                        // floor price, set as price info and reported as a bid
                                        // before load success.
                                        if (getBiddingType() == 1) {
                                            bidInfo = EcpmHelper.buildBidPriceInfo(feedAd, floorPrice, placementId, 0);
                                            BidPrice bidPrice = new BidPrice(String.valueOf(bidInfo.price));
                                            setGroC2sPriceInfo(bidInfo.price, bidInfo.sdkName, bidInfo.slotId,
                                                    bidInfo.level, bidInfo.biddingType, bidInfo.extra);
                                            callLoadBiddingSuccess(bidPrice);
                                        }
                                        callLoadSuccess();
                                    } else {
                                        // A render that yields no view counts as a load failure.
                                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + placementId));
                                    }
                                }

                                @Override
                                public void onAdRenderError(WMAdapterError error) {
                                    callLoadFail(error);
                                }
                            });
                            // Load success or failure is reported only from the render callbacks
                            // above, not from onFeedAdLoad itself.
                            bannerViewManager.render();
                        } else {
                            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is not match rendering method " + placementId));
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Any throwable raised while setting up the request becomes a load failure carrying
            // its message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch gro loadAd error " + e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWinner, String price, Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWinner + ":" + price);
        try {
            // Without a loaded ad there is nothing to send win or loss results to.
            if (feedAd == null) return;
            Map<String, Object> bidInfoToOut = WMBidUtil.getBidInfoToOut(isWinner, extraInfo);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----1:" + getChannelId() + ":" + isWinner + ":" + extraInfo + ":" + bidInfoToOut);

            // Channel-specific bid info is used when present; otherwise the generic map from
            // getBidInfoToOut is converted.
            Map<String, Object> channelBidInfo = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWinner, extraInfo, bidInfoToOut);
            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----2:" + channelBidInfo);
            Map<String, Object> biddingInfo;
            if (channelBidInfo != null) {
                biddingInfo = GroAdapterProxy.castBiddingInfo(isWinner, channelBidInfo);
            } else {
                biddingInfo = GroAdapterProxy.castBiddingInfo(isWinner, bidInfoToOut);
            }

            SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult-----3:" + biddingInfo);
            // A winner sends auctionBidToWin to win; a loser sends auctionPrice, lossReason and
            // winBidder to loss. A missing price becomes the text "null", whose parse throws and
            // is caught below.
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
            // Any failure is printed only, so the SDK receives no win or loss for this round.
            e.printStackTrace();
        }
    }
}
