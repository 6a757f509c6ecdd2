/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a native ad (see KsAdBase), drawn by the
 * app; it reports a show once its container is on screen and a click on each registered view.
 */
package com.kwad.sdk.api;

import android.view.View;
import android.view.ViewGroup;

import adinventory.AdInventory;

import org.json.JSONObject;

import java.util.List;

public class KsNativeAd extends KsAdBase {
    public static final int MATERIAL_TYPE_VIDEO = 1;

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    KsNativeAd(JSONObject data) {
        super(data);
    }

    public String getAppName() {
        return data.optString("title");
    }

    public String getAdDescription() {
        return data.optString("desc");
    }

    public String getAppIconUrl() {
        return AdInventory.fileUrl(data.optString("icon"));
    }

    public String getImageUrl() {
        return AdInventory.fileUrl(data.optString("image"));
    }

    /** 1 download an app, 2 open a page. */
    public int getInteractionType() {
        return data.optInt("interactionType", 2);
    }

    /** 1 video, 2 one image. */
    public int getMaterialType() {
        return data.optInt("materialType", 2);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
