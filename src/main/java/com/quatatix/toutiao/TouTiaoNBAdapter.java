/*
 * Loads one feed ad for a placement and renders it into a banner view with BannerViewManager. It
 * reports load, render, show, click, close and bidding outcomes back through the base adapter's
 * call methods. loadAd clears bannerView, takes size overrides from localExtra and builds an
 * AdSlot. The async SDK callback stores the first ad in feedAd and then renders it. Only a render
 * callback with a non-null view sets bannerView and reports load success, so isReady turns true at
 * that point. feedAd and bannerView are shared state read by getBannerView, getChannelObject,
 * getMediaExtraOption and notifyBiddingResult, and cleared by destroyAd.
 */
package com.quatatix.toutiao;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomBannerAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TouTiaoNBAdapter extends WMCustomBannerAdapter {

    /**
     * Holds the first ad of the latest SDK load; it is set before rendering, so it can be non-null
     * while bannerView is still null.
     */
    TTFeedAd feedAd;
    /**
     * Set only by a render callback that delivers a non-null view; cleared at the start of each
     * load and by destroyAd.
     */
    View bannerView;
    /**
     * Width and height are kept between loads. A missing or zero request value keeps the previous
     * size, which starts at 0.
     */
    int adWidth;
    int adHeight;

    @Override
    public boolean isReady() {
        // Needs both the ad and its rendered view, so an ad that loaded but failed to render is
        // not ready.
        return feedAd != null && bannerView != null;
    }

    @Override
    public void loadAd(final Context context, Map<String, Object> localExtra, final Map<String, Object> serverExtra) {
        try {
            // A null serverExtra throws here; the outer catch turns that into a load failure.
            final String placementId = (String) serverExtra.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd:" + placementId);
            // Cleared first so a view from an earlier load cannot make isReady true while this
            // load is still pending.
            bannerView = null;

            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "loadAd with context is null"));
                return;
            }
            if (localExtra != null) {
                try {
                    Object ad_key_width = localExtra.get("ad_key_width");
                    if (ad_key_width != null) {
                        // The cast only succeeds for a boxed Integer. For example, 320 sets
                        // adWidth to 320, while the String "320" throws ClassCastException, which
                        // the inner catch swallows. Because of that, a failed width cast also
                        // skips reading the height.
                        if ((int) ad_key_width != 0) {
                            adWidth = WMBidUtil.parseInt(String.valueOf(ad_key_width));
                        }
                    }
                    Object ad_key_height = localExtra.get("ad_key_height");
                    if (ad_key_height != null) {
                        if ((int) ad_key_height != 0) {
                            adHeight = WMBidUtil.parseInt(String.valueOf(ad_key_height));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AdSlot.Builder builder = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID(getUserId());
            // With bidding type 0, the value of getHbResponseStr is attached to the slot request.
            if (getBiddingType() == 0) {
                builder.withBid(getHbResponseStr());
            }

            Object imageType = serverExtra.get("imageType");
            // Only null, the empty String or the String "0" select the 690x388 size. An Integer 0
            // fails equals("0") and so gets 228x150, as does "1".
            if (imageType == null || imageType.equals("") || imageType.equals("0")) {
                //大图
                builder.setImageAcceptedSize(690, 388);
            } else {
                //小图
                builder.setImageAcceptedSize(228, 150);
            }

            // The request is asynchronous, so loadAd returns before either callback runs.
            TouTiaoAdapterProxy.getTTAdNative().loadFeedAd(builder.build(), new TTAdNative.FeedAdListener() {
                @Override
                public void onError(final int errorCode, final String message) {
                    SigmobLog.i(TouTiaoNBAdapter.this.getClass().getSimpleName() + " onError " + errorCode + ":" + message);
                    // The SDK's code and message are forwarded, with a reason taken from the
                    // message by TouTiaoAdapterProxy.getReason.
                    callLoadFail(new WMAdapterError(errorCode, TouTiaoAdapterProxy.getReason(message), message));
                }

                @Override
                public void onFeedAdLoad(final List<TTFeedAd> ads) {
                    SigmobLog.i(TouTiaoNBAdapter.this.getClass().getSimpleName() + " onFeedAdLoad()");
                    if (ads == null || ads.isEmpty()) {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ads is null or size be 0 " + placementId));
                        return;
                    }
                    // Only the first ad is used, which matches the slot's ad count of one.
                    feedAd = ads.get(0);
                    final TouTiaoFeedAdData adData = new TouTiaoFeedAdData(feedAd, getChannelId());
                    // Uses adWidth and adHeight as they stand at this point, which may be sizes
                    // kept from an earlier request. render() then drives the listener callbacks
                    // below.
                    new BannerViewManager(context, adWidth, adHeight, adData, serverExtra, new BannerViewInteractionListener() {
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
                            try {
                                // Detaches the banner from its parent before reporting the close.
                                // The catch makes sure callBannerAdClosed still runs if detaching
                                // throws.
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

                        @Override
                        public void onAdRenderSuccess(View view) {
                            if (view != null) {
                                bannerView = view;
                                // With bidding type 1, the price comes from the ad's "price"
                                // media-extra entry and defaults to "0" when it is absent. It is
                                // reported before load success.
                                if (getBiddingType() == 1) {
                                    Map<String, Object> ext = feedAd.getMediaExtraInfo();
                                    Object priceObj;
                                    String price = "0";
                                    if (ext != null && (priceObj = ext.get("price")) != null) {
                                        price = String.valueOf(priceObj);
                                    }
                                    callLoadBiddingSuccess(new BidPrice(price));
                                }
                                // Passes the whole ads list, although only ads.get(0) was
                                // rendered.
                                callLoadSuccess(ads);
                            } else {
                                // A null view fails the load and leaves bannerView null, so
                                // isReady stays false.
                                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onAdRenderSuccess view is null  " + placementId));
                            }
                        }

                        @Override
                        public void onAdRenderError(WMAdapterError error) {
                            callLoadFail(error);
                        }
                    }).render();
                }
            });
        } catch (Throwable t) {
            // Catches synchronous failures in building or sending the request and reports them as
            // a load error.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "catch TT loadAd error " + t.getMessage()));
        }
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        // Returns a new map holding only "request_id", or null when there is no ad, no extra info
        // or no request id.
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
        // Destroys the SDK ad. The view reference is dropped without being removed from its
        // parent.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        if (bannerView != null) {
            bannerView = null;
        }
    }

    @Override
    public void notifyBiddingResult(final boolean isWin, final String newPrice, final Map<String, Object> extraInfo) {
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + isWin + ":" + newPrice);
        try {
            // Does nothing until an ad has loaded. Channel-specific bid info is preferred, and the
            // generic info is used when it is null.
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
                    // A missing key becomes the String "null", and parseDouble then throws. The
                    // catch swallows that, and the SDK gets no win or loss report. For example,
                    // auctionBidToWin 12.5 calls win(12.5).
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
}
