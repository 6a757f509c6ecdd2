/*
 * Callbacks a custom banner adapter calls to report its load result, a client bid price, and show,
 * click, close and show errors, and to hand over its view.
 */
package com.quatatix.vivatb.custom;

import android.view.View;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

public interface IWMCustomBannerEvent {
    void callLoadSuccess();

    void callLoadFail(WMAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callBannerAdShow();

    void callBannerAdClick();

    void callBannerAdClosed();

    void callBannerAdShowError(WMAdapterError showError);

    View getBannerView();
}
