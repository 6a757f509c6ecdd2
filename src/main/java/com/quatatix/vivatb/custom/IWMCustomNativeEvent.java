/*
 * Callbacks a custom native adapter calls: a load success carries the list of loaded ads, each
 * show, click, callNativeAdLangPageShow or show-error event names the ad it concerns, and
 * getNativeAdDataList returns the loaded ads.
 */
package com.quatatix.vivatb.custom;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.List;

public interface IWMCustomNativeEvent {
    void callLoadSuccess(List<WMNativeAdData> adDataList);

    void callLoadFail(WMAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callNativeAdShow(WMNativeAdData data);

    void callNativeAdClick(WMNativeAdData data);

    void callNativeAdLangPageShow(WMNativeAdData data);

    void callNativeAdShowError(WMNativeAdData data, WMAdapterError showError);

    List<WMNativeAdData> getNativeAdDataList();
}
