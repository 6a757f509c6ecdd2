/*
 * Adapts a Kuaishou native ad to the mediation's native ad data type. The getters read the title,
 * description, icon, image, interaction type and material type from the SDK ad, and the network id
 * comes back as given. bindViewForInteraction hands the views to the SDK and turns the SDK's show
 * and click callbacks into exposure and click events on the inherited interactionListener.
 */
package com.quatatix.kuaishou;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsNativeAd;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** One Kuaishou native ad as WMNativeAdData, for BannerViewManager to draw as a banner. */
public class KsBannerRenderer extends WMNativeAdData {
    private final KsNativeAd nativeAd;
    private final int networkId;

    public KsBannerRenderer(Context context, KsNativeAd nativeAd, int networkId, Map<String, Object> options) {
        this.nativeAd = nativeAd;
        this.networkId = networkId;
    }

    @Override
    public int getNetworkId() {
        return networkId;
    }

    @Override
    public String getTitle() {
        return nativeAd.getAppName();
    }

    @Override
    public String getDesc() {
        return nativeAd.getAdDescription();
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getAppIconUrl();
    }

    @Override
    public String getCTAText() {
        // This ad gives no call-to-action text, so callers get null.
        return null;
    }

    @Override
    public List<WMImage> getImageList() {
        // Always exactly one image, with width and height 0 because the SDK ad's size is not read
        // here; the entry is present even when the image URL is null.
        return Collections.singletonList(new WMImage(nativeAd.getImageUrl(), 0, 0));
    }

    @Override
    public int getInteractionType() {
        return nativeAd.getInteractionType();
    }

    @Override
    public int getAdPatternType() {
        return nativeAd.getMaterialType();
    }

    /** The SDK reports the show and the clicks on the click and creative views. */
    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView) {
        // Click views come first, then creative views; clickViews must not be null because the
        // copy reads it, while creativeViews may be.
        List<View> views = new ArrayList<>(clickViews);
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        // The root view is cast to ViewGroup, so it must be one. interactionListener is read when
        // each event fires, so a listener set after binding still hears it, and both events pass
        // null as the ad.
        nativeAd.registerViewForInteraction((ViewGroup) view, views, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v, KsNativeAd ad) {
                if (interactionListener != null) {
                    interactionListener.onADClicked(null);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (interactionListener != null) {
                    interactionListener.onADExposed(null);
                }
            }
        });
    }

    @Override
    public void destroy() {
    }
}
