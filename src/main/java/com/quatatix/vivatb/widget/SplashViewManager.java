/*
 * Builds a splash screen in code from a native ad and adds it to a caller's container: a
 * full-screen image, a bottom panel with the title and call-to-action, and a skip label in the top
 * end corner. The ad data binds clicks on the image, title and button, and a countdown timer
 * updates the skip label every half second. Both a skip tap and the timer's finish go through
 * close, which acts once, removes the view and reports onAdClose. Any exception while building is
 * reported as a show error.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.utils.UIUtils;
import com.quatatix.vivatb.utils.ViewUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows a native ad as a splash in a container: the image, title and call to action, and a skip
 * button counting down the total time (5 s unless the server sets it); skip or the end closes it.
 */
public class SplashViewManager {
    private final int width;
    private final int height;
    private final WMNativeAdData nativeAdData;
    private final BaseControl control;
    private final ViewInteractionListener listener;
    private AdCountDownTimer timer;
    /**
     * Skip and the timer's finish can both happen, so this flag keeps onAdClose to at most one
     * call.
     */
    private boolean closed;

    public SplashViewManager(int width, int height, WMNativeAdData nativeAdData, Map<String, Object> options, ViewInteractionListener listener) {
        this.width = width;
        this.height = height;
        this.nativeAdData = nativeAdData;
        this.control = new BaseControl(nativeAdData, options, listener);
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        try {
            // A null container throws here, inside the try, and ends up as a show error.
            Context context = container.getContext();
            FrameLayout frame = new FrameLayout(context);
            frame.setBackgroundColor(Color.BLACK);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 16 dp in pixels; the smaller paddings below use half and a quarter of it.
            int pad = UIUtils.dp2px(context, 16);
            LinearLayout bottom = new LinearLayout(context);
            bottom.setOrientation(LinearLayout.VERTICAL);
            // #99000000 is black with alpha 0x99, about 60 % opacity, so the image shows through
            // the panel.
            bottom.setBackgroundColor(Color.parseColor("#99000000"));
            bottom.setPadding(pad, pad, pad, pad);
            TextView title = new TextView(context);
            title.setText(nativeAdData.getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            bottom.addView(title);
            TextView cta = new TextView(context);
            String ctaText = nativeAdData.getCTAText();
            cta.setText(TextUtils.isEmpty(ctaText) ? "查看详情" : ctaText);
            cta.setTextColor(Color.WHITE);
            cta.setGravity(Gravity.CENTER);
            cta.setBackgroundColor(Color.parseColor("#1E88E5"));
            cta.setPadding(pad, pad / 2, pad, pad / 2);
            bottom.addView(cta);
            frame.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            final TextView skip = new TextView(context);
            skip.setTextColor(Color.WHITE);
            skip.setBackgroundColor(Color.parseColor("#80000000"));
            skip.setPadding(pad / 2, pad / 4, pad / 2, pad / 4);
            FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            skipParams.setMargins(pad, pad, pad, pad);
            frame.addView(skip, skipParams);

            ViewGroup adContainer = nativeAdData.getNativeAdContainer(context);
            // The ad data may supply its own container; otherwise a plain FrameLayout wraps the
            // frame, and this wrapper is what gets bound and later removed.
            final ViewGroup splashView = adContainer != null ? adContainer : new FrameLayout(context);
            splashView.addView(frame);
            // Laid over what the container holds (a window's decor keeps the host's screen).
            container.addView(splashView, new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                    height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
            List<WMImage> images = nativeAdData.getImageList();
            // The image is loaded after the view has been attached, and only from the first image
            // entry when there is one.
            if (images != null && !images.isEmpty() && images.get(0) != null) {
                BannerViewManager.loadImage(images.get(0).getImageUrl(), image);
            }

            // Events from the ad data are forwarded to the same listener that receives close and
            // errors.
            nativeAdData.setInteractionListener(BannerViewManager.forwardEvents(listener));
            // The image and title go in one list, the button alone in another, and the skip label
            // as the last argument.
            nativeAdData.bindViewForInteraction(context, splashView, Arrays.<View>asList(image, title), Collections.<View>singletonList(cta), skip);
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(splashView);
                }
            });
            // The total time comes from nativeTotalTime, 5 s by default, and is multiplied as a
            // long into milliseconds; the tick interval is 500 ms.
            timer = new AdCountDownTimer(control.getNativeTotalTime(5) * 1000L, 500L);
            timer.setCountDownListener(new AdCountDownTimer.CountDownListener() {
                @Override
                public void onTick(long time) {
                    // Integer division plus one: a value of 4500 shows 5 and 300 shows 1, so the
                    // label never shows 0 while ticking.
                    skip.setText("跳过 " + (time / 1000 + 1));
                }

                @Override
                public void onFinish() {
                    close(splashView);
                }
            });
            timer.start();
        } catch (Throwable e) {
            listener.onAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "splash show failed: " + e.getMessage()));
        }
    }

    /**
     * Stops the countdown, detaches the splash from whatever holds it and reports onAdClose; every
     * later call returns at once.
     */
    private void close(View splashView) {
        if (closed) {
            return;
        }
        closed = true;
        timer.cancel();
        ViewUtil.removeChildFromParent(splashView);
        listener.onAdClose();
    }
}
