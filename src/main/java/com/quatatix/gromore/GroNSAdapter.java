/*
 * Serves a self-rendered feed ad in a splash slot for the mediation layer. loadAd sizes the splash
 * from the screen or the ad_key_width and ad_key_height extras. It then requests feed ads, keeps
 * the first non-express one, wraps it in a FeedNativeDataHolder, and reports the bid price and
 * load success. showAd hands that holder to a SplashViewManager, whose callbacks refresh the eCPM
 * and forward show, click, close and error events. isReady needs feedAd, splashHolder and adLoaded
 * together, and showAd clears adLoaded after any attempt that does not throw, so showing again
 * needs a new load.
 */
package com.quatatix.gromore;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.widget.SplashViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.util.List;
import java.util.Map;

/**
 * 穿山甲开屏自渲染
 */
public class GroNSAdapter extends WMCustomSplashAdapter {

    /**
     * Starts at the screen size in pixels and may be replaced by the request's ad_key_width
     * and ad_key_height values.
     */
    private int adWidth;
    /**
     * Set together with adWidth in loadAd, and passed with it to the SplashViewManager in showAd.
     */
    private int adHeight;
    /**
     * The chosen non-express ad. Each result scan resets it to null, and destroyAd does not clear
     * it, so getChannelObject and getMediaExtraOption still use it after destroy.
     */
    private TTFeedAd feedAd;
    private FeedNativeDataHolder splashHolder;
    /**
     * True only between a successful onFeedAdLoad and the next showAd, destroyAd or loadAd.
     */
    private boolean adLoaded = false;
    /**
     * Parsed from serverExtras on every load, even one that then fails the context check, and fed
     * into the bid price built on success.
     */
    private int bidFloor = 0;
    /**
     * Assigned only for bidding type 1 loads. In other cases EcpmReporter.reportShow receives
     * whatever value it already held, which may be null.
     */
    private BidPriceInfo priceEntity;

    @Override
    public void destroyAd() {
        // Dropping the holder makes isReady false. feedAd is kept.
        if (splashHolder != null) {
            splashHolder.destroy();
            splashHolder = null;
        }
        adLoaded = false;
    }

    @Override
    public Object getChannelObject() {
        return feedAd;
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        if(feedAd != null) {
            // Null until a load has chosen an ad. Otherwise the request id comes from the ad's
            // media extra info.
            return GroAdapterProxy.getRequestId(feedAd.getMediaExtraInfo());
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return adLoaded && null != feedAd  && splashHolder != null;
    }

    @Override
    public void loadAd(Context context, ViewGroup container, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // Cleared first so that a load that fails leaves isReady false.
            adLoaded = false;
            bidFloor = EcpmHelper.parseFloorPrice(serverExtras);
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"activity is null"));
                return;
            }
            final String placementId= (String) serverExtras.get("placementId");
            SigmobLog.i(this.getClass().getSimpleName()+" loadAd "+placementId);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            adWidth = dm.widthPixels;
            adHeight = dm.heightPixels;
            // A failure while reading the overrides only keeps the screen size, and the load goes
            // on. For example, ad_key_width 1080 gives adWidth 1080. A value of 0 keeps the screen
            // width, and a non-Integer value throws a ClassCastException here, which is caught.
            try {
                Object width = localExtras.get("ad_key_width");
                if(width != null){
                    int widthValue = (int) width;
                    if(widthValue != 0){
                        adWidth = WMBidUtil.parseInt(String.valueOf(width));
                    }
                }
                Object height = localExtras.get("ad_key_height");
                if(height != null){
                    int heightValue = (int) height;
                    if(heightValue != 0){
                        adHeight = WMBidUtil.parseInt(String.valueOf(height));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(placementId)
                    .setExpressViewAcceptedSize(340, 0)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setUserID("")
                    .build();
            adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    SigmobLog.i(GroNSAdapter.this.getClass().getSimpleName()+" onError "+errorCode+":"+errorMsg);
                    callLoadFail(new WMAdapterError(errorCode, GroAdapterProxy.getReason(errorMsg),errorMsg));
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    SigmobLog.i(GroNSAdapter.this.getClass().getSimpleName()+" onFeedAdLoad()");
                    // A null or empty list is a load failure, as is a list with no usable ad.
                    if (ads != null && !ads.isEmpty()) {
                        // only self-rendered (non-express) ads can be used here
                        feedAd = null;
                        for (int i = 0; i < ads.size(); i++) {
                            TTFeedAd ad = ads.get(i);
                            MediationNativeManager mediationManager = ad.getMediationManager();
                            // Ads with no mediation manager are skipped, as are express ones. The
                            // first ad that passes wins.
                            if (mediationManager != null) {
                                if (!mediationManager.isExpress()) {
                                    feedAd = ad;
                                    break;
                                }
                            }
                        }
                        if (feedAd != null) {
                            adLoaded = true;
                            splashHolder = new FeedNativeDataHolder(feedAd, getChannelId());
                            // For bidding type 1 the price, built from this ad and bidFloor, is
                            // recorded and reported before callLoadSuccess.
                            if(getBiddingType() == 1){
                                priceEntity = EcpmHelper.buildBidPriceInfo(feedAd,bidFloor,placementId,0);
                                BidPrice bidPrice = new BidPrice(String.valueOf(priceEntity.price));
                                GroNSAdapter.this.setGroC2sPriceInfo(priceEntity.price,priceEntity.sdkName,priceEntity.slotId,
                                        priceEntity.level,priceEntity.biddingType,priceEntity.extra);
                                callLoadBiddingSuccess(bidPrice);
                            }
                            callLoadSuccess();
                        } else {
                            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"ads is not null but all isExpress " + placementId));
                        }
                    } else {
                        callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"ads is null or size be 0 "+ placementId));
                    }
                }
            });
        } catch (Exception e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extraInfo) {
        SigmobLog.i(this.getClass().getSimpleName()+" notifyBiddingResult "+isWin +":"+price);
        try {
            if(feedAd != null) {
                // out is the default bid info. A non-null channel-specific version replaces it
                // before conversion to the keys read below.
                Map<String, Object> out = WMBidUtil.getBidInfoToOut(isWin,extraInfo);
                SigmobLog.i(this.getClass().getSimpleName()+" notifyBiddingResult-----1:"+getChannelId()+":"+isWin+":"+extraInfo+":"+out);
                Map<String, Object> customNotify = WMBidUtil.getBidInfoWithChannel(getChannelId(), isWin, extraInfo, out);
                SigmobLog.i(this.getClass().getSimpleName()+" notifyBiddingResult-----2:"+customNotify);
                Map<String, Object> dstNotify = null;
                if (null != customNotify) {
                    dstNotify = GroAdapterProxy.castBiddingInfo(isWin,customNotify);
                } else {
                    dstNotify = GroAdapterProxy.castBiddingInfo(isWin,out);
                }
                SigmobLog.i(this.getClass().getSimpleName()+" notifyBiddingResult-----3:"+dstNotify);
                if(isWin){
                    // A missing key becomes the string "null". parseDouble then throws, the
                    // exception is caught below, and no win or loss reaches the ad.
                    feedAd.win(Double.parseDouble(String.valueOf(dstNotify.get("auctionBidToWin"))));
                }else{
                    feedAd.loss(Double.parseDouble(String.valueOf(dstNotify.get("auctionPrice"))),
                            String.valueOf(dstNotify.get("lossReason")),
                            String.valueOf(dstNotify.get("winBidder")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> parameters) {
        try {
            if (null != feedAd && splashHolder != null && adLoaded) {
                // The eCpm parameter must be a String. Any other type throws, and the outer catch
                // turns that into a show error.
                if(getBiddingType() == 1){
                    Object localEcpm = parameters.get("eCpm");
                    if(localEcpm != null){
                        feedAd.setPrice(Double.parseDouble((String)localEcpm));
                    }
                }
                SplashViewManager viewManager = new SplashViewManager(adWidth,adHeight,splashHolder, parameters, new ViewInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Each event first stores the ad's current show eCPM, so the forwarded
                        // callback reports it.
                        if(null != feedAd && feedAd.getMediationManager()!= null){
                            GroNSAdapter.this.setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                        }
                        GroNSAdapter.this.callSplashAdShow();
                        // Runs after the show callback, with priceEntity from the bidding path of
                        // the load.
                        EcpmReporter.reportShow(GroNSAdapter.this,priceEntity);
                    }

                    @Override
                    public void onAdClick() {
                        if(null != feedAd && feedAd.getMediationManager()!= null){
                            GroNSAdapter.this.setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                        }
                        GroNSAdapter.this.callSplashAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        if(null != feedAd && feedAd.getMediationManager()!= null){
                            GroNSAdapter.this.setGroEcpm(EcpmHelper.toGroEcpm(feedAd.getMediationManager().getShowEcpm()));
                        }
                        GroNSAdapter.this.callSplashAdClosed();
                    }

                    @Override
                    public void onAdShowError(WMAdapterError error) {
                        GroNSAdapter.this.callSplashAdShowError(error);
                    }
                });
                viewManager.show(viewGroup);
            } else {
                // Reached when no load succeeded or the ad was already shown, because adLoaded is
                // false in both cases.
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),"成功加载广告后再进行广告展示！"));
            }
            // Cleared after every attempt that does not throw, so the same load cannot be shown
            // twice.
            adLoaded = false;
        } catch (Exception e) {
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(),e.getMessage()));
        }
    }
}
