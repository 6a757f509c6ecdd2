/*
 * Keeps only self-rendered ads: an ad with no mediation manager, or one marked express, is
 * rejected as null, and each kept ad is wrapped with the adapter's channel id.
 */
package com.quatatix.gromore;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.natives.WMNativeAdData;

/** Native type 1: self-rendered feed ads. */
public class FeedNativeLoader extends NativeAdLoader {
    public FeedNativeLoader(GroNativeAdAdapter adapter, int bidFloor) {
        super(adapter, bidFloor);
    }

    @Override
    WMNativeAdData wrap(TTFeedAd ad) {
        if (ad.getMediationManager() == null || ad.getMediationManager().isExpress()) {
            return null;
        }
        return new FeedNativeDataHolder(ad, adapter.getChannelId(), adapter);
    }
}
