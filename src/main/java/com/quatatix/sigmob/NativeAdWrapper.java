/*
 * Wraps a Sigmob native ad as the mediation's native ad data. The text, icon, image, interaction
 * and pattern getters read the wrapped ad, getAppInfo returns its app name, and
 * getMediaExtraOption returns its getSaasOptions map. setDownloadListener keeps the listener in
 * the base class and passes one of its callbacks to the SDK. bindViewForInteraction registers the
 * views and relays exposure, click and error events to interactionListener, and destroy releases
 * the wrapped ad.
 */
package com.quatatix.sigmob;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The mediation's native ad over a Sigmob ad: its fields, views, events and downloads. */
public class NativeAdWrapper extends WMNativeAdData {
    private final WindNativeAdData adData;
    private final int networkId;

    public NativeAdWrapper(WindNativeAdData adData, int networkId) {
        this.adData = adData;
        this.networkId = networkId;
    }

    @Override
    public int getNetworkId() {
        return networkId;
    }

    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    @Override
    public String getDesc() {
        return adData.getDesc();
    }

    @Override
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public String getCTAText() {
        return adData.getCTAText();
    }

    @Override
    public List<WMImage> getImageList() {
        // Each call builds a new list: it is empty when the ad has no image URL, and otherwise
        // holds one image with the ad's reported width and height.
        List<WMImage> images = new ArrayList<>();
        if (!TextUtils.isEmpty(adData.getImageUrl())) {
            images.add(new WMImage(adData.getImageUrl(), adData.getImageWidth(), adData.getImageHeight()));
        }
        return images;
    }

    @Override
    public int getInteractionType() {
        return adData.getInteractionType();
    }

    @Override
    public int getAdPatternType() {
        return adData.getAdPatternType();
    }

    /** The app's name for a download ad, else null. */
    @Override
    public Object getAppInfo() {
        return adData.getAppName();
    }

    public Map<String, String> getMediaExtraOption() {
        return adData.getSaasOptions();
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {
        super.setDownloadListener(listener);
        // A null listener clears the SDK's download callback as well. Otherwise only the
        // listener's onDownloadActive is given to the SDK, as a method reference.
        adData.setDownloadListener(listener == null ? null : listener::onDownloadActive);
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView) {
        // Either list may be null. Click views come first in the combined list, then creative
        // views.
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        if (creativeViews != null) views.addAll(creativeViews);
        // The root view must be a ViewGroup because of the cast. The events read
        // interactionListener when they fire, so it may be set after binding.
        adData.bindViewForInteraction(context, (ViewGroup) view, views, new WindNativeAdData.NativeADEventListener() {
            @Override
            public void onAdExposed() {
                if (interactionListener != null) interactionListener.onADExposed(null);
            }

            @Override
            public void onAdClicked() {
                if (interactionListener != null) interactionListener.onADClicked(null);
            }

            @Override
            public void onAdError(WindAdError error) {
                // Every SDK error is reported as ERROR_AD_ADAPTER_PLAY, and the Sigmob error's own
                // code is not passed on. As in the other events, the ad argument is null.
                if (interactionListener != null) interactionListener.onADError(null, WindMillError.ERROR_AD_ADAPTER_PLAY);
            }
        });
    }

    @Override
    public void destroy() {
        // Passes destroy on to the Sigmob ad itself.
        adData.destroy();
    }
}
