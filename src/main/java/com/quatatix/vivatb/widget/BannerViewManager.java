/*
 * Builds a banner view for a native ad in code and hands it to the listener. render lays out a row
 * of image, title, description and a call-to-action label, and overlays a close label in the top
 * end corner. The row goes into the ad's own container when it gives one. The views are bound to
 * the ad for exposure and click tracking, and the close label removes the banner and reports
 * onAdClose. Any exception while building reports onAdRenderError instead of onAdRenderSuccess.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.utils.UIUtils;
import com.quatatix.vivatb.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Draws a native ad as a banner: image, title, description, call to action and a close button.
 */
public class BannerViewManager {
    private final Context context;
    private final int width;
    private final int height;
    private final WMNativeAdData nativeAdData;
    private final BannerViewInteractionListener listener;

    /**
     * width and height go straight into layout params as pixels; zero or less means match-parent
     * width or wrap-content height.
     */
    public BannerViewManager(Context context, int width, int height, WMNativeAdData nativeAdData, Map<String, Object> options, BannerViewInteractionListener listener) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.nativeAdData = nativeAdData;
        this.listener = listener;
    }

    public void render() {
        try {
            int pad = UIUtils.dp2px(context, 8);
            LinearLayout content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER_VERTICAL);
            content.setBackgroundColor(Color.WHITE);
            content.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image slot is a fixed 80 by 48 dp and crops to fill it.
            content.addView(image, new LinearLayout.LayoutParams(UIUtils.dp2px(context, 80), UIUtils.dp2px(context, 48)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            TextView title = text(nativeAdData.getTitle(), 15, Color.parseColor("#222222"));
            TextView desc = text(nativeAdData.getDesc(), 12, Color.parseColor("#666666"));
            texts.addView(title);
            texts.addView(desc);
            // Zero width with weight 1 gives the texts all the width left over by the image and
            // the call to action.
            content.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            String ctaText = nativeAdData.getCTAText();
            // Empty or null CTA text falls back to a fixed default label.
            TextView cta = text(TextUtils.isEmpty(ctaText) ? "查看详情" : ctaText, 13, Color.WHITE);
            cta.setBackgroundColor(Color.parseColor("#1E88E5"));
            cta.setPadding(pad, pad / 2, pad, pad / 2);
            content.addView(cta);

            FrameLayout frame = new FrameLayout(context);
            frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView close = text("×", 14, Color.WHITE);
            close.setGravity(Gravity.CENTER);
            close.setBackgroundColor(Color.parseColor("#80000000"));
            int closeSize = UIUtils.dp2px(context, 18);
            // The close label sits over the content's top end corner, 18 dp square.
            frame.addView(close, new FrameLayout.LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END));

            ViewGroup container = nativeAdData.getNativeAdContainer(context);
            // The root is the ad's own container when it gives one, or else a new FrameLayout;
            // this root is what bindViewForInteraction receives.
            final ViewGroup bannerView = container != null ? container : new FrameLayout(context);
            bannerView.addView(frame);
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));

            List<WMImage> images = nativeAdData.getImageList();
            // The first entry of the image list is shown; without a usable one, the icon URL is
            // used instead.
            String imageUrl = images != null && !images.isEmpty() && images.get(0) != null ? images.get(0).getImageUrl() : nativeAdData.getIconUrl();
            loadImage(imageUrl, image);

            // Exposure, click and error from the ad reach the banner listener through
            // forwardEvents.
            nativeAdData.setInteractionListener(forwardEvents(listener));
            List<View> clickViews = new ArrayList<>();
            Collections.addAll(clickViews, content, image, title, desc);
            // content, image, title and desc go in as the first view list, cta alone as the
            // second, and close last.
            nativeAdData.bindViewForInteraction(context, bannerView, clickViews, Collections.<View>singletonList(cta), close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner is detached from its parent before the listener hears the close.
                    ViewUtil.removeChildFromParent(bannerView);
                    listener.onAdClose();
                }
            });
            listener.onAdRenderSuccess(bannerView);
        } catch (Throwable e) {
            listener.onAdRenderError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "banner render failed: " + e.getMessage()));
        }
    }

    /**
     * Single line, cut with an ellipsis at the end; the size is in sp.
     */
    private TextView text(String value, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextSize(sp);
        textView.setTextColor(color);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /** Passes a native ad's exposure, click and error on to a view's listener. */
    static WMNativeAdData.NativeAdInteractionListener forwardEvents(final ViewInteractionListener listener) {
        return new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo info) {
                listener.onAdShow();
            }

            @Override
            public void onADClicked(AdInfo info) {
                listener.onAdClick();
            }

            // Render success is not passed on; render reports it itself through onAdRenderSuccess.
            @Override
            public void onADRenderSuccess(AdInfo info, View view, float width, float height) {
            }

            @Override
            public void onADError(AdInfo info, WindMillError error) {
                // The ad's error becomes a WMAdapterError with the same code and message.
                listener.onAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
            }
        };
    }

    /**
     * An empty or null URL, or a failed load, leaves the image view blank.
     */
    static void loadImage(String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageManager.with(imageView.getContext()).getBitmap(url, new ImageManager.BitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapLoadFailed() {
            }
        });
    }
}
