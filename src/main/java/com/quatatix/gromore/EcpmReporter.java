package com.quatatix.gromore;

import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;

public class EcpmReporter {
    /** Reports the client-side bid of a shown ad to the log; nothing without a bid. */
    public static void reportShow(WMAdBaseAdapter adapter, BidPriceInfo info) {
        if (info == null) {
            return;
        }
        WMLogUtil.i("GroMore show: channel=" + adapter.getChannelId() + " slot=" + info.slotId + " price=" + info.price
                + " sdk=" + info.sdkName + " level=" + info.level + " biddingType=" + info.biddingType + " request=" + info.extra);
    }
}
