/*
 * Callbacks a custom video adapter calls to report its load result, a client bid price, and show,
 * click, download click, close, play end, play error, reward and skip events.
 */
package com.quatatix.vivatb.custom;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;

public interface IWMCustomVideoEvent {
    void callLoadSuccess();

    void callLoadFail(WMAdapterError error);

    void callLoadBiddingSuccess(BidPrice bidPrice);

    void callVideoAdShow();

    void callVideoAdClick();

    void callVideoAdClickDownload();

    void callVideoAdClosed();

    void callVideoAdPlayComplete();

    void callVideoAdPlayError(WMAdapterError playError);

    void callVideoAdReward(boolean isReward);

    void callVideoAdSkipped();
}
