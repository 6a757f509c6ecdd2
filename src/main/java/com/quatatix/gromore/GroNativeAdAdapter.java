/*
 * Relays native ads to the mediation layer through a loader chosen by native type. loadAd builds a
 * FeedNativeLoader for type 1 or an ExpressNativeLoader for type 2, and starts it with this
 * adapter as its LoadListener. The loader later calls onNativeAdLoadSuccess or
 * onNativeAdFailToLoad. The loader held in nativeLoader then answers readiness, the ad data list,
 * request ids and win or loss notices. Before any loader exists, those calls return null or false,
 * or do nothing.
 */
package com.quatatix.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public class GroNativeAdAdapter extends WMCustomNativeAdapter implements NativeAdLoader.LoadListener {
    private NativeAdLoader nativeLoader;
    private int bidFloor = 0;
    /**
     * Assigned only in bidding type 1 when the loader reports a BidPriceInfo.
     */
    public BidPriceInfo reflectionGetPriceEntity;//保留此属性，api部分有通过反射调用的逻辑
    @Override
    public void destroyAd() {
        if (nativeLoader != null) {
            // The loader is destroyed but still referenced, so later calls keep delegating to it.
            nativeLoader.destroy();
        }
    }

    @Override
    public Map<String, Object> getMediaExtraOption() {
        try {
            // Only the first ad in the list supplies the request id. Any other class is logged,
            // and null is returned.
            if(nativeLoader != null && nativeLoader.getAdDataList() != null && !nativeLoader.getAdDataList().isEmpty()) {
                if(nativeLoader.getAdDataList().get(0) instanceof FeedNativeDataHolder){
                    TTFeedAd ad = ((FeedNativeDataHolder)nativeLoader.getAdDataList().get(0)).ad;
                    return GroAdapterProxy.getRequestId(ad.getMediaExtraInfo());
                }else if(nativeLoader.getAdDataList().get(0) instanceof FeedNativeDataHolder){
                    TTFeedAd ad = ((FeedNativeDataHolder)nativeLoader.getAdDataList().get(0)).ad;
                    return GroAdapterProxy.getRequestId(ad.getMediaExtraInfo());
                }else if(nativeLoader.getAdDataList().get(0) instanceof ExpressNativeData){
                    TTFeedAd ad = ((ExpressNativeData)nativeLoader.getAdDataList().get(0)).ad;
                    return GroAdapterProxy.getRequestId(ad.getMediaExtraInfo());
                }else {
                    WMLogUtil.i(getClass().getSimpleName()+"-------getMediaExtraOption clz: "+nativeLoader.getAdDataList().get(0).getClass());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            WMLogUtil.e(getClass().getSimpleName()+"-------getMediaExtraOption exception: "+e.getMessage());
        }
        return null;
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        if (nativeLoader != null) {
            return nativeLoader.getAdDataList();
        } else {
            return null;
        }
    }

    @Override
    public boolean isReady() {
        try {
            if(nativeLoader!=null){
                // Any throwable from the loader is swallowed and reported as not ready.
                return nativeLoader.isReady();
            }
        }catch (Throwable e){}
        return false;
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, Object> serverExtras) {
        try {
            // A null serverExtras throws here. The catch below turns that into a load failure.
            String placementId = (String) serverExtras.get("placementId");
            bidFloor = EcpmHelper.parseFloorPrice(serverExtras);
            int nativeType = getNativeType();
            SigmobLog.i(this.getClass().getSimpleName()+" loadAd:"+placementId+":"+nativeType);
            if(nativeType == 1 ){
                // Both loaders receive the floor parsed above. Any other native type fails the
                // load without building a loader.
                nativeLoader = new FeedNativeLoader(this,bidFloor);
            }else if(nativeType == 2 ) {
                nativeLoader = new ExpressNativeLoader(this,bidFloor);
            }else{
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"not support nativeType"));
                return;
            }
            // Passing this adapter as the listener routes the loader's results into
            // onNativeAdLoadSuccess and onNativeAdFailToLoad.
            nativeLoader.load(context,this,placementId,localExtras);
        } catch (Throwable e) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),e.getMessage()));
        }
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extraInfo) {
        SigmobLog.i(this.getClass().getSimpleName()+" notifyBiddingResult:"+isWin +":"+price);
        try {
            if(nativeLoader != null) {
                // Same conversion as the splash adapter. Here win and loss go to the loader
                // instead of a single ad.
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
                    nativeLoader.notifyWin(Double.parseDouble(String.valueOf(dstNotify.get("auctionBidToWin"))));
                }else{
                    nativeLoader.notifyLoss(Double.parseDouble(String.valueOf(dstNotify.get("auctionPrice"))),
                            String.valueOf(dstNotify.get("lossReason")),
                            String.valueOf(dstNotify.get("winBidder")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeAdFailToLoad(WMAdapterError error) {
        SigmobLog.i(this.getClass().getSimpleName()+" onNativeAdFailToLoad:"+error.toString());
        callLoadFail(error);
    }

    @Override
    public void onNativeAdLoadSuccess(List<WMNativeAdData> adDataList, Object priceInfo) {
        SigmobLog.i(this.getClass().getSimpleName()+" onNativeAdLoadSuccess:"+priceInfo);
        if(getBiddingType() == 1){
            BidPrice bidPrice;
            // A null or unrecognised priceInfo reports a bid of 0.0 and leaves
            // reflectionGetPriceEntity unchanged.
            if (null != priceInfo && priceInfo instanceof BidPriceInfo) {
                reflectionGetPriceEntity = (BidPriceInfo) priceInfo;
                bidPrice = new BidPrice(String.valueOf(reflectionGetPriceEntity.price));
                GroNativeAdAdapter.this.setGroC2sPriceInfo(reflectionGetPriceEntity.price,reflectionGetPriceEntity.sdkName,
                        reflectionGetPriceEntity.slotId,reflectionGetPriceEntity.level,reflectionGetPriceEntity.biddingType,reflectionGetPriceEntity.extra);

            } else {
                bidPrice = new BidPrice("0.0");
            }
            // The bid result is reported before load success, and only for bidding type 1.
            callLoadBiddingSuccess(bidPrice);
        }
        callLoadSuccess(adDataList);
    }
}
