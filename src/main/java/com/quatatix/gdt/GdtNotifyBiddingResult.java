/*
 * Sends a native ad's bid outcome to the GDT SDK. It builds the outward notice, prefers the
 * per-channel variant when one is returned, converts it to the SDK's keys, logs it, and then calls
 * the win or loss notification.
 */
package com.quatatix.gdt;

import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;

public class GdtNotifyBiddingResult {
    /** Hands the win or loss of a native ad to the GDT SDK in its own keys. */
    public static void notifyNativeBiddingResult(boolean isWin, Map<String, Object> parameters, NativeUnifiedADData adData, WMAdBaseAdapter adapter) {
        // A missing ad is skipped silently; any exception while building or sending the notice is
        // logged, not thrown.
        if (adData == null) return;
        try {
            Map<String, Object> out = WMBidUtil.getBidInfoToOut(isWin, parameters);
            Map<String, Object> own = WMBidUtil.getBidInfoWithChannel(adapter.getChannelId(), isWin, parameters, out);
            Map<String, Object> info = GDTAdapterProxy.castBiddingInfo(isWin, own != null ? own : out);
            WMLogUtil.i(adapter.getClass().getSimpleName() + " bidding " + isWin + " " + info);
            if (isWin) {
                adData.sendWinNotification(info);
            } else {
                adData.sendLossNotification(info);
            }
        } catch (Exception e) {
            WMLogUtil.e("gdt bidding notice failed: " + e.getMessage());
        }
    }
}
