/*
 * Adapts a loaded GDT native ad to the mediation's native ad type. The field getters read straight
 * from the SDK object. Binding merges the click and creative views, installs an event listener
 * that forwards exposure, click, error and download progress, and then attaches the ad to the host
 * container. onResume and destroy pass through to the SDK object.
 */
package com.quatatix.gdt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The mediation's native ad over a GDT ad: its fields, views, events and download state. */
public class GdtNativeAd extends WMNativeAdData {
    private final NativeUnifiedADData adData;
    private final int networkId;

    public GdtNativeAd(NativeUnifiedADData adData, int networkId, Map<String, Object> localInfo) {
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
        return adData.getButtonText();
    }

    @Override
    public List<WMImage> getImageList() {
        List<WMImage> images = new ArrayList<>();
        // Yields at most one image, the main picture with its size; an ad with an empty image URL
        // gives an empty list.
        if (!TextUtils.isEmpty(adData.getImgUrl())) {
            images.add(new WMImage(adData.getImgUrl(), adData.getPictureWidth(), adData.getPictureHeight()));
        }
        return images;
    }

    @Override
    public int getInteractionType() {
        // 1 for app ads and 2 for all others, the same mapping FeedNativeDataHolder uses for
        // download ads.
        return adData.isAppAd() ? 1 : 2;
    }

    @Override
    public int getAdPatternType() {
        return adData.getAdPatternType();
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView) {
        // The two lists are merged because bindAdToView takes a single view list; either argument
        // may be null.
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        if (creativeViews != null) views.addAll(creativeViews);
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Events pass null ad info to the interaction listener, which is read when the
                // event fires, so a listener set after binding still receives them.
                if (interactionListener != null) interactionListener.onADExposed(null);
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) interactionListener.onADClicked(null);
            }

            @Override
            public void onADError(AdError error) {
                if (interactionListener != null) interactionListener.onADError(null, WindMillError.ERROR_AD_ADAPTER_PLAY);
            }

            @Override
            public void onADStatusChanged() {
                // Only the downloading status is forwarded, with zero byte counts, no file name
                // and the title as the app name.
                if (downloadListener != null && adData.getAppStatus() == NativeUnifiedADData.APP_STATUS_DOWNLOADING) {
                    downloadListener.onDownloadActive(0, 0, null, adData.getTitle());
                }
            }
        });
        // The host view is cast to ViewGroup, so it must be a container.
        adData.bindAdToView(context, (ViewGroup) view, views);
    }

    public void onResume(Activity activity) {
        adData.onResume();
    }

    @Override
    public void destroy() {
        adData.destroy();
    }
}
