package com.quatatix.toutiao;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.gromore.FeedNativeDataHolder;

/** A TouTiao feed ad as WMNativeAdData: the same SDK ad object as GroMore's feed data. */
public class TouTiaoFeedAdData extends FeedNativeDataHolder {
    public TouTiaoFeedAdData(TTFeedAd ad, int channelId) {
        super(ad, channelId);
    }
}
