/*
 * Callbacks a custom splash adapter calls to report its load result, a client bid price, and show,
 * click, skip, close and show-error events.
 */
package com.quatatix.vivatb.custom;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

public interface IWMCustomSplashEvent {
    void callLoadSuccess();

    void callLoadFail(WMAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callSplashAdShow();

    void callSplashAdClick();

    void callSplashAdSkipped();

    void callSplashAdClosed();

    void callSplashAdShowError(WMAdapterError error);
}
