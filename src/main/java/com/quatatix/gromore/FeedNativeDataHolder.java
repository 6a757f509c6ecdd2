/*
 * Wraps a GroMore feed ad as a mediation native ad. The getters read the SDK ad, and
 * bindViewForInteraction registers the views with the shared SDK listener. Show, click and
 * download progress flow back to the mediation's listeners. With a native adapter, events also
 * carry ad info and notify that adapter; without one, ad info is null and only the listeners hear
 * of them.
 */
package com.quatatix.gromore;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;

/**
 * A self-rendered feed ad as WMNativeAdData, for the view managers and, with the native adapter
 * given, for the host; the SDK's show, click and download reach the listeners and the adapter.
 */
public class FeedNativeDataHolder extends WMNativeAdData {
    public final TTFeedAd ad;
    private final int channelId;
    private final WMCustomNativeAdapter adapter;
    /**
     * One listener instance serves both registerViewForInteraction and ExpressNativeData's render
     * call, so every path reports through the same code.
     */
    protected final TTFeedAd.AdInteractionListener sdkListener = new TTFeedAd.AdInteractionListener() {
        @Override
        public void onAdClicked(View view, TTFeedAd feedAd) {
            // Each event notifies the interaction listener, if set, before the adapter, if given;
            // both are read at the time the event fires.
            if (interactionListener != null) interactionListener.onADClicked(getAdInfo());
            if (adapter != null) adapter.callNativeAdClick(FeedNativeDataHolder.this);
        }

        @Override
        public void onAdShow(TTFeedAd feedAd) {
            if (interactionListener != null) interactionListener.onADExposed(getAdInfo());
            if (adapter != null) adapter.callNativeAdShow(FeedNativeDataHolder.this);
        }
    };

    public FeedNativeDataHolder(TTFeedAd ad, int channelId) {
        this(ad, channelId, null);
    }

    public FeedNativeDataHolder(TTFeedAd ad, int channelId, WMCustomNativeAdapter adapter) {
        this.ad = ad;
        this.channelId = channelId;
        this.adapter = adapter;
        // Download progress is hooked up at construction, so it is forwarded even before binding;
        // byte counts and names pass through unchanged.
        ad.setDownloadListener(new TTFeedAd.TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (downloadListener != null) downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
            }
        });
    }

    /**
     * Null when there is no adapter, which is the case for the two-argument constructor.
     */
    protected AdInfo getAdInfo() {
        return adapter != null ? adapter.getAdInFo(this) : null;
    }

    @Override
    public int getNetworkId() {
        return channelId;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad.getDescription();
    }

    @Override
    public String getIconUrl() {
        // An ad with no icon gives null instead of throwing.
        return ad.getIcon() != null ? ad.getIcon().getImageUrl() : null;
    }

    @Override
    public String getCTAText() {
        return ad.getButtonText();
    }

    @Override
    public List<WMImage> getImageList() {
        List<WMImage> images = new ArrayList<>();
        // Copies every SDK image with its size, in the SDK's order.
        for (TTImage image : ad.getImageList()) {
            images.add(new WMImage(image.getImageUrl(), image.getWidth(), image.getHeight()));
        }
        return images;
    }

    @Override
    public int getInteractionType() {
        // Download ads are type 1 and all others are 2.
        return ad.getInteractionType() == TTFeedAd.INTERACTION_TYPE_DOWNLOAD ? 1 : 2;
    }

    @Override
    public int getAdPatternType() {
        return ad.getImageMode();
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView) {
        ad.registerViewForInteraction(view, clickViews, creativeViews, sdkListener);
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
