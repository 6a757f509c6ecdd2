/*
 * Activity for interstitial template 4102001. It inflates its layout, fills the inherited views
 * with the ad's title, description, call-to-action, icon and first image, then runs the close,
 * blur and shake setup and binds the clickable views. The layout is only filled when the inherited
 * baseControl is present and the activity is not already finishing.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quatatix.vivatb.R;
import com.quatatix.vivatb.natives.WMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Interstitial template 4102001; template 4012002 reuses it with its own layout.
 */
public class InterstitialView_4102001 extends InterstitialBaseView {

    @Override
    public View createAdView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.tobid_interstitial_4102001, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepareAdLayout reads nativeAdData, so it runs only when a control exists and the
        // activity has not already been told to finish.
        if (!isFinishing() && baseControl != null) {
            prepareAdLayout();
        }
    }

    @Override
    public void prepareAdLayout() {
        titleText.setText(nativeAdData.getTitle());
        descText.setText(nativeAdData.getDesc());
        String cta = nativeAdData.getCTAText();
        // A missing or empty call-to-action text falls back to a fixed label.
        ctaButton.setText(TextUtils.isEmpty(cta) ? "查看详情" : cta);
        if (iconImage != null) {
            // The icon view is optional in the layouts, so the icon is only loaded when that view
            // exists.
            BannerViewManager.loadImage(nativeAdData.getIconUrl(), iconImage);
        }
        List<WMImage> images = nativeAdData.getImageList();
        // Only the first image is used, and only when the list is non-empty and its first entry is
        // non-null.
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            BannerViewManager.loadImage(images.get(0).getImageUrl(), postImage);
        }
        applyCloseLayout();
        loadBlurImage();
        findShakeViews();
        startShake();
        // Null views are filtered out because a layout need not contain every one of them; the
        // button is passed in a list of its own.
        List<View> clickViews = new ArrayList<>();
        for (View view : new View[]{clickGroup, postImage, iconImage, titleText, descText, skipShade}) {
            if (view != null) {
                clickViews.add(view);
            }
        }
        bindInteractionViews(rootView, clickViews, Collections.<View>singletonList(ctaButton));
    }
}
