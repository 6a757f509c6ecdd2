package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.natives.WMNativeAdData;

/** Native type 2: express ads, drawn by the SDK; one whose drawing fails is left out. */
public class ExpressNativeLoader extends NativeAdLoader {
    public ExpressNativeLoader(GroNativeAdAdapter adapter, int bidFloor) {
        super(adapter, bidFloor);
    }

    @Override
    WMNativeAdData wrap(TTFeedAd ad) {
        if (ad.getMediationManager() == null || !ad.getMediationManager().isExpress()) {
            return null;
        }
        ExpressNativeData data = new ExpressNativeData(ad, adapter);
        return data.getExpressAdView() != null ? data : null;
    }
}
