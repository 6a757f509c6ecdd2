/*
 * Shows a full-screen native interstitial ad inside an Activity: onCreate reads the "tips" extra,
 * then initViews gets the layout from the subclass, takes the shared BaseControl and its native ad
 * data, finds the views by resource name and wires privacy, interaction and skip handling.
 * onResume starts the countdown once, and each tick rewrites the skip label, makes it clickable or
 * not, and resizes or hides the skip shade. The public layout, blur and shake helpers read the
 * views that initViews found, so they need it to have run first. The shake effect chains
 * startShake, then startSlideAnimation, then expandShakeView through animator end callbacks.
 * onDestroy stops the timer, reports the close, destroys the control, recycles images and cancels
 * the animators.
 */
package com.quatatix.vivatb.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatatix.vivacn.common.utils.ImageManager;
import com.quatatix.vivacn.common.utils.ResourceUtil;
import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.R;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.models.ViewWrapper;
import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdContainer;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.natives.WMNativeAdRender;
import com.quatatix.vivatb.utils.BlurUtil;
import com.quatatix.vivatb.utils.UIUtils;
import com.quatatix.vivatb.utils.ViewUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Random;

/**
 * Subclasses supply the concrete layout through createAdView and prepareAdLayout, while the skip,
 * privacy, sound, logo and shake behaviour lives here and works on views looked up by fixed
 * resource names.
 */
public abstract class InterstitialBaseView extends Activity {
    private static final String TAG = "InterstitialBaseView";

    /**
     * Set in initViews from InterstitialViewManager and set back to null in onDestroy, which is
     * why listener callbacks and animation steps check it for null before use.
     */
    public BaseControl baseControl;
    /**
     * Taken from baseControl in initViews; several methods use it without a null check, so they
     * must not run before initViews has reached that point.
     */
    public WMNativeAdData nativeAdData;

    public FrameLayout postMedia;
    private ViewGroup adContainer;
    public ImageView blurImage;
    public ImageView postImage;
    public View bgShade;
    public ViewGroup postLayout;
    public LinearLayout skipLayout;
    public View skipShade;
    public TextView skipText;

    /**
     * Replaced on every tap of the privacy layout with whatever baseControl.getAdView returns,
     * which may be null.
     */
    private CircleWebView privacyWebView;
    public RelativeLayout privacyGroup;
    /**
     * Created on the first privacy tap that yields a web view and reused on later taps, so its
     * show and dismiss listener is registered only once.
     */
    private PrivacyDialog privacyDialog;
    /**
     * Simple name of the concrete subclass; comparisons with "InterstitialView_4102001" switch
     * that layout to its own rules for privacy height, tip placement, close position and slide
     * target.
     */
    private String className;
    /**
     * Text from the "tips" intent extra; when it is non-empty, applyCloseLayout adds it as a tip
     * view.
     */
    private String tips;
    /**
     * Only one timer is live at a time: startCountDown stops any old one before it makes a new
     * one, and closeAd and onDestroy stop the current one.
     */
    private AdCountDownTimer countDownTimer;

    /**
     * The three animator fields are kept so onDestroy can cancel them; without this a running or
     * infinite animation would keep going on a finished Activity.
     */
    private AnimatorSet slideAnimatorSet;
    private ObjectAnimator shakeAnimator;
    private ObjectAnimator shakeLoopAnimator;
    public ImageView soundImage;
    public View rootView;
    public TbCircleImageView iconImage;
    public TextView titleText;
    public TextView descText;
    public TextView ctaButton;
    public View ctaShade;
    public LinearLayout privacyLayout;
    public ImageView logoImage;
    private RelativeLayout adDetailLayout;
    public LinearLayout soundAndSkipLayout;
    private TextView adTextView;
    public ViewGroup clickGroup;
    public int screenWidth;
    /**
     * Computed as screen height / 5 * 2 in integer steps, so a 2400 px screen gives 480 * 2 = 960
     * px, and a 2401 px screen gives the same value.
     */
    public int privacyHeight;
    /**
     * Drawn once per Activity in the range 1 to 100 and compared with the mistake click rate in
     * adjustSkipShade, so a rate of 30 keeps the shade for 30 of the 100 possible draws.
     */
    public int randomNumber;
    public RelativeLayout shakeGroup;
    public RelativeLayout shakeLayout;
    public ImageView shakeImage;
    public TextView shakeText;

    /**
     * Guards onResume so the countdown starts on the first resume only, and not again when the
     * user comes back to the Activity later.
     */
    private boolean hasShown = false;

    /**
     * A null result makes initViews return at once with baseControl unset, and onCreate then finds
     * no view and finishes the Activity.
     */
    public abstract View createAdView(Context context);

    /**
     * For network id 42 a fresh empty View is passed as the last argument of
     * bindViewForInteraction; every other network gets null there.
     */
    protected void bindInteractionViews(View clickView, List<View> clickViews, List<View> creativeViews) {
        if (nativeAdData.getNetworkId() == 42) {
            nativeAdData.bindViewForInteraction(getActivityContext(), clickView, clickViews, creativeViews, new View(getActivityContext()));
        } else {
            nativeAdData.bindViewForInteraction(getActivityContext(), clickView, clickViews, creativeViews, null);
        }
    }

    /**
     * Steps run in a fixed order: the ad view must exist before the control is read, the views
     * must be found before the listeners are set, and privacy and interaction handling need
     * nativeAdData to be set first.
     */
    void initViews(String tips) {
        this.tips = tips;
        className = this.getClass().getSimpleName();
        screenWidth = (int) UIUtils.getScreenWidthPx(this);
        privacyHeight = UIUtils.getScreenHeightInPx(this) / 5 * 2;
        // nextInt(100) yields 0 to 99, so adding 1 gives 1 to 100; a draw of 1 passes any rate of
        // 1 or more, and a draw of 100 passes only a rate of 100 or more.
        randomNumber = new Random().nextInt(100) + 1;
        WMLogUtil.d(TAG, "InterstitialBaseView: ranDom " + randomNumber);
        rootView = createAdView(getActivityContext());
        // Returning here leaves baseControl, nativeAdData and adContainer null; onCreate then
        // falls back to the null rootView and finishes.
        if (rootView == null) {
            return;
        }
        // No null check here: if the manager has no control, the next line throws, and the catch
        // in onCreate finishes the Activity.
        baseControl = InterstitialViewManager.getBaseControl();
        nativeAdData = baseControl.getNativeAdData();
        adContainer = nativeAdData.getNativeAdContainer(getActivityContext());
        // The root is added only while it has no parent, and removeAllViews first clears anything
        // already in the container, so the container ends up holding just this layout.
        if (adContainer != null && rootView.getParent() == null) {
            adContainer.removeAllViews();
            adContainer.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Each lookup resolves an id by its resource name, and a layout without that id yields
        // null; skipLayout is used below with no check, so every layout must contain the skip view
        // or onCreate fails and finishes.
        clickGroup = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_click_group"));
        postLayout = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_post_group"));
        blurImage = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_blur_image"));
        postImage = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_post_image"));
        postMedia = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_post_media"));
        bgShade = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_bg_shade"));
        soundAndSkipLayout = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_sound_and_skip_layout"));
        skipLayout = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_skip_ll"));
        skipShade = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_skip_shade"));
        skipText = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_skip_text"));
        soundImage = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_sound_image"));
        iconImage = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_icon_image"));
        titleText = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_tittle_tv"));
        descText = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_desc_tv"));
        ctaButton = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_cta_bt"));
        ctaShade = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_cta_bt_gd"));
        privacyLayout = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_privacy_ll"));
        privacyGroup = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_privacy_group"));
        if (privacyGroup != null) {
            ViewGroup.LayoutParams layoutParams = privacyGroup.getLayoutParams();
            if (layoutParams != null) {
                // The 4102001 layout keeps its own privacy height; every other layout gets two
                // fifths of the screen height, and setLayoutParams is called either way.
                if (!"InterstitialView_4102001".equals(className)) layoutParams.height = privacyHeight;
                privacyGroup.setLayoutParams(layoutParams);
            }
        }
        logoImage = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_logo_image"));
        adTextView = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_ad_text"));
        adDetailLayout = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_ad_detail"));
        // Tapping the skip area closes the ad at any time, but the countdown turns its
        // clickability off while the skip time has not yet been reached.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        try {
            WMLogUtil.d("------BayesNativeAdData" + "   InterstitialBaseView ");
            // For network id 42 an extra WMNativeAdContainer holding an empty FrameLayout is
            // appended to the root, which is cast to ViewGroup, and the ad is connected to it; the
            // renderer only hands back that frame and renders nothing itself.
            if (nativeAdData.getNetworkId() == 42) {
                final WMNativeAdContainer nativeAdContainer = new WMNativeAdContainer(rootView.getContext());
                ((ViewGroup) rootView).addView(nativeAdContainer);
                final FrameLayout frameLayout = new FrameLayout(rootView.getContext());
                nativeAdContainer.addView(frameLayout);
                nativeAdData.connectAdToView(this, nativeAdContainer, new WMNativeAdRender() {
                    @Override
                    public View createView(Context context, int adPatternType) {
                        return frameLayout;
                    }

                    @Override
                    public void renderAdView(View view, WMNativeAdData ad) {

                    }
                });
            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            WMLogUtil.d("------BayesNativeAdData Exception" + "   " + sw.toString());
        }
        updatePrivacyVisibility();
        setAdInteractionListener();

        // A native button style of 1 shows the shade behind the call-to-action button; any other
        // value leaves its layout visibility as it was.
        if (baseControl.getNativeBtnStyle() == 1) {
            if (ctaShade != null) {
                ctaShade.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 找到摇一摇相关View
     */
    public void findShakeViews() {
        // Must be called before startShake, which returns early while shakeGroup is still null.
        shakeGroup = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_shake_group"));
        shakeLayout = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_shake_layout"));
        shakeImage = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_shake_image"));
        shakeText = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_shake_text"));
    }

    /**
     * Places the tip text according to the close button position so the two do not overlap:
     * positions 2 and 3 put the tip along the top edge, position 1 puts it after the close group,
     * and the rest put it before the close group. The 4102001 layout, unless position is 1, 2 or
     * 3, instead fills its own bottom tip view and adds nothing. Errors are logged and no tip is
     * shown.
     */
    private void addTipView(int closePosition) {
        try {
            final TextView tip = new TextView(getActivityContext());
            tip.setText(tips);
            tip.setAllCaps(false);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tip.setEllipsize(TextUtils.TruncateAt.END);
            tip.setTextColor(Color.WHITE);
            tip.setGravity(Gravity.CENTER);
            tip.setBackgroundColor(Color.argb(26, 0, 0, 0));
            int margin = UIUtils.dp2px(getActivityContext(), 5f);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            // With both parent left and parent right rules the tip stretches across the top, which
            // is free because positions 2 and 3 anchor the close group to the bottom of the blur
            // image.
            if (closePosition == 2 || closePosition == 3) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.topMargin = margin;
            } else if (closePosition == 1) {
                layoutParams.addRule(RelativeLayout.END_OF, soundAndSkipLayout.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, soundAndSkipLayout.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if ("InterstitialView_4102001".equals(className)) {
                if (rootView != null) {
                    TextView adTipBottom = rootView.findViewById(ResourceUtil.getId(getActivityContext(), "tobid_interstitial_show_tips"));
                    adTipBottom.setText(tips);
                    adTipBottom.setBackgroundColor(Color.argb(26, 0, 0, 0));
                    adTipBottom.setTextColor(Color.WHITE);
                    adTipBottom.setVisibility(View.VISIBLE);
                }
                return;
            } else {
                layoutParams.addRule(RelativeLayout.START_OF, soundAndSkipLayout.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, soundAndSkipLayout.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            // Only the branches that fall through reach here; the 4102001 branch has already
            // returned, so no extra tip view is added for it.
            adDetailLayout.addView(tip, layoutParams);
        } catch (Exception e) {
            SigmobLog.e(TAG, e);
        }
    }

    /**
     * 按误点率让跳过遮罩与跳过按钮同大小，否则隐藏遮罩
     */
    private void adjustSkipShade() {
        // Run after every countdown tick and at the finish. If the mistake click rate is at least
        // randomNumber, the shade is sized to the skip button once layout is done; otherwise it is
        // hidden. For example, rate 50 with draw 73 hides the shade, and rate 50 with draw 20
        // keeps it.
        if (baseControl != null && baseControl.getMistake_click_rate() >= randomNumber) {
            if (skipLayout != null) {
                // Waiting for a global layout pass is needed because skipLayout has no width or
                // height until it has been measured.
                skipLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (skipShade != null) {
                                // The listener takes itself off on its first run only when
                                // skipShade exists, so the resize happens once for each listener
                                // added.
                                skipLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams layoutParams = skipShade.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.width = skipLayout.getWidth();
                                    layoutParams.height = skipLayout.getHeight();
                                    skipShade.setLayoutParams(layoutParams);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } else {
            if (skipShade != null) {
                skipShade.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示模糊背景
     */
    public void loadBlurImage() {
        // Only the first image in the list is used; with no list or an empty list there is no
        // blurred background and the layout's own blurImage content stays.
        if (nativeAdData.getImageList() == null || nativeAdData.getImageList().isEmpty()) {
            return;
        }
        WMImage ad_image = nativeAdData.getImageList().get(0);
        WMLogUtil.i(getClass().getSimpleName() + "----imageUrl " + ad_image.getWidth() + " " + ad_image.getImageUrl());
        if (ad_image == null || TextUtils.isEmpty(ad_image.getImageUrl())) {
            return;
        }
        // The bitmap loads asynchronously; the callback blurs it with a radius of 5 and sets it
        // only if both the view and the result exist, and any error there is swallowed.
        ImageManager.with(getActivityContext()).getBitmap(ad_image.getImageUrl(), new ImageManager.BitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                try {
                    WMLogUtil.d(getClass().getSimpleName() + "---blurImage--onBitmapLoaded---: " + bitmap);
                    if (bitmap != null) {
                        Bitmap blurBitmap = BlurUtil.blur(getActivityContext(), bitmap, 5f);
                        if (blurImage != null && blurBitmap != null) {
                            blurImage.setImageBitmap(blurBitmap);
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onBitmapLoadFailed() {
                WMLogUtil.d(getClass().getSimpleName() + "---blurImage--onBitmapLoadFailed-");
            }
        });
    }

    /**
     * 开始倒计时；
     */
    public void startCountDown() {
        // Stops any earlier timer first so that two timers never tick on the same label.
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.cancel();
        }
        // The control gives the total time in seconds, so 5 becomes 5000 ms, ticking every 500 ms;
        // zero or less skips the timer and makes the ad closable at once.
        int totalMillis = baseControl.getNativeTotalTime(1) * 1000;
        if (totalMillis > 0) {
            countDownTimer = new AdCountDownTimer(totalMillis, 500L);
            countDownTimer.setCountDownListener(new AdCountDownTimer.CountDownListener() {
                @Override
                public void onTick(long time) {
                    // Integer division then plus one, so 4300 ms left shows 5, 4000 ms shows 5,
                    // and 800 ms shows 1; the label never shows 0 while ticking.
                    int unfinishedSecond = (int) (time / 1000 + 1);
                    if (skipText != null) {
                        // With a total of 5 s and a skip time of 3, the ticks showing 5 and 4
                        // print a bare number with skip disabled, and from 3 on they print the
                        // skip text with the number and skip enabled.
                        if (baseControl != null && unfinishedSecond <= baseControl.getNativeSkipTime()) {
                            String skip = "跳过｜" + unfinishedSecond;
                            try {
                                // Only the separator character is coloured, with alpha 0x80 (about
                                // half-transparent white); if building the span fails, the plain
                                // text is shown instead.
                                int index = skip.indexOf("｜");
                                SpannableString spannableString = new SpannableString(skip);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#80FFFFFF"));
                                spannableString.setSpan(colorSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                skipText.setText(spannableString);
                            } catch (Exception e) {
                                skipText.setText(skip);
                            }
                            // Uses skipLayout without a null check; skipText being non-null here
                            // relies on the two views being present together.
                            skipLayout.setClickable(true);
                        } else if (skipText != null) {
                            skipText.setText(String.valueOf(unfinishedSecond));
                            skipLayout.setClickable(false);
                        }
                    }
                    adjustSkipShade();
                }

                @Override
                public void onFinish() {
                    WMLogUtil.d(TAG, "---倒计时--onFinish ");
                    if (skipText != null) {
                        skipText.setText("关闭");
                        skipLayout.setClickable(true);
                    }
                    adjustSkipShade();
                    if (baseControl.getNativeIsAutoClose() == 1) {
                        closeAd();
                    }
                }
            });
            // Started and then resumed, the same pair the privacy dialog uses when it restarts the
            // timer after being dismissed.
            countDownTimer.start();
            countDownTimer.resume();
        } else {
            // With no positive total time there is no timer at all, so the close label appears at
            // once and only adjustSkipShade runs.
            if (skipText != null) {
                skipText.setText("关闭");
                skipLayout.setClickable(true);
            }
            adjustSkipShade();
        }
    }

    /**
     * overridePendingTransition comes straight after finish so the exit uses the tobid enter and
     * exit animations; the timer is stopped as well, and onDestroy stops it again without harm.
     */
    private void closeAd() {
        try {
            finish();
            overridePendingTransition(R.anim.tobid_enter_anim, R.anim.tobid_exit_anim);
            if (countDownTimer != null) {
                countDownTimer.pause();
                countDownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void prepareAdLayout();

    /**
     * 回收图片
     */
    public void recycleImages() {
        // Called from onDestroy, after the control has been destroyed, for every image view this
        // class tracks, including ones that may be null if a layout lacks them.
        ImageViewRecycler.recycle(blurImage);
        ImageViewRecycler.recycle(postImage);
        ImageViewRecycler.recycle(iconImage);
        ImageViewRecycler.recycle(logoImage);
        ImageViewRecycler.recycle(shakeImage);
        ImageViewRecycler.recycle(soundImage);
    }

    /**
     * 调整关闭按钮和声音按钮
     */
    public void applyCloseLayout() {
        // Starts at 0 so that a failure before the read still leaves a defined value; a failure
        // anywhere in the first block returns before the logo and tip are set.
        int closePosition = 0;
        try {
            closePosition = baseControl.getClose_position();
            // The cast requires soundAndSkipLayout to sit in a RelativeLayout; otherwise the
            // exception ends the whole method early.
            RelativeLayout.LayoutParams closeLparam = (RelativeLayout.LayoutParams) soundAndSkipLayout.getLayoutParams();
            if ("InterstitialView_4102001".equals(className)) {
                closePosition = 0;
            }
            // Position 1 is top-left, 2 is bottom-left and 3 is bottom-right (both aligned to the
            // bottom of blurImage), and anything else is top-right with 10 dp margins; addTipView
            // reads the same value to place the tip away from it.
            switch (closePosition) {
                case 1:
                    closeLparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeLparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    closeLparam.setMargins(UIUtils.dp2px(getActivityContext(), 10f), UIUtils.dp2px(getActivityContext(), 10f), 0, 0);
                    break;
                case 2:
                    closeLparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    closeLparam.addRule(RelativeLayout.ALIGN_BOTTOM, blurImage.getId());
                    closeLparam.setMargins(UIUtils.dp2px(getActivityContext(), 5f), 0, 0, UIUtils.dp2px(getActivityContext(), 5f));
                    break;
                case 3:
                    closeLparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closeLparam.addRule(RelativeLayout.ALIGN_BOTTOM, blurImage.getId());
                    closeLparam.setMargins(0, 0, UIUtils.dp2px(getActivityContext(), 5f), UIUtils.dp2px(getActivityContext(), 5f));
                    break;
                default:
                    closeLparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    closeLparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    closeLparam.setMargins(0, UIUtils.dp2px(getActivityContext(), 10f),
                            UIUtils.dp2px(getActivityContext(), 10f), 0);
                    break;
            }
            soundAndSkipLayout.setLayoutParams(closeLparam);

            int closeStyle = baseControl.getClose_style();
            ViewGroup.LayoutParams imageLayoutParams = soundImage.getLayoutParams();
            // Close style 2 is the small set (22 dp icon, 8 sp text), 1 is the large set (28 dp,
            // 12 sp), and any other value is the middle set (25 dp, 10 sp).
            switch (closeStyle) {
                case 2:
                    imageLayoutParams.width = UIUtils.dp2px(getActivityContext(), 22f);
                    imageLayoutParams.height = UIUtils.dp2px(getActivityContext(), 22f);
                    soundImage.setLayoutParams(imageLayoutParams);
                    skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                    break;
                case 1:
                    imageLayoutParams.width = UIUtils.dp2px(getActivityContext(), 28f);
                    imageLayoutParams.height = UIUtils.dp2px(getActivityContext(), 28f);
                    soundImage.setLayoutParams(imageLayoutParams);
                    skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    break;

                default:
                    imageLayoutParams.width = UIUtils.dp2px(getActivityContext(), 25f);
                    imageLayoutParams.height = UIUtils.dp2px(getActivityContext(), 25f);
                    soundImage.setLayoutParams(imageLayoutParams);
                    skipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    break;
            }

            // Pattern types 1 to 3 hide the sound icon, and others show it; the network check
            // below can still hide it again.
            switch (nativeAdData.getAdPatternType()) {
                case 1:
                case 2:
                case 3:
                    soundImage.setVisibility(View.GONE);
                    break;
                default:
                    soundImage.setVisibility(View.VISIBLE);
                    break;
            }
            // Only network ids 1, 21 and 16 get a working mute toggle; for every other network the
            // icon is hidden, whatever the pattern type says.
            if (nativeAdData.getNetworkId() == 1 || nativeAdData.getNetworkId() == 21 || nativeAdData.getNetworkId() == 16) {
                final int autoPlayMute = baseControl.getAutoPlayMuted();
                soundImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag stores the current sound state, so each tap flips the tag, the
                        // icon and the mute setting together; a view with no tag ignores taps,
                        // which is why the initial state below always sets one.
                        if (v.getTag() != null) {
                            if (v.getTag().equals("sound_on")) {
                                // 当前是开，点击时改成关的状态
                                soundImage.setImageResource(ResourceUtil.getDrawableId(
                                        getActivityContext(), "tobid_image_ad_sound_off"));
                                soundImage.setTag("sound_off");
                                nativeAdData.setVideoMute(true);
                            } else {
                                // 当前是关，点击时改成开的状态
                                soundImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_sound_on"));
                                soundImage.setTag("sound_on");
                                nativeAdData.setVideoMute(false);
                            }
                        }
                    }
                });
                // The starting state follows getAutoPlayMuted: 1 starts muted with the off icon,
                // and any other value starts with sound on.
                if (autoPlayMute == 1) {
                    // 静音
                    nativeAdData.setVideoMute(true);
                    soundImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_sound_off"));
                    soundImage.setTag("sound_off");
                } else {
                    // 非静音
                    nativeAdData.setVideoMute(false);
                    soundImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_sound_on"));
                    soundImage.setTag("sound_on");
                }
            } else {
                soundImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            setAdLogo();
            // Tips are added only after the close group has been placed, because addTipView
            // anchors the tip to that group's id.
            if (!TextUtils.isEmpty(tips)) {
                addTipView(closePosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新隐私栏状态
     */
    private void updatePrivacyVisibility() {
        // Assumes the first child of privacyLayout is a ViewGroup whose children are all
        // TextViews; a cast failure is caught and leaves the visibility unchanged.
        try {
            ViewGroup container = (ViewGroup) privacyLayout.getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                TextView textView = (TextView) container.getChildAt(i);
                if (baseControl != null) {
                    String nativeTemplateId = baseControl.getNativeTemplateId();
                    // Only template id "4012002" shrinks the privacy links to 9 sp; every other
                    // template keeps the layout's size.
                    boolean templateNewStyle = !TextUtils.isEmpty(nativeTemplateId) && nativeTemplateId.equals("4012002");
                    if (templateNewStyle) {
                        // 4012002 模板字号为9
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                    }
                }
                TextPaint textPaint = textView.getPaint();
                // setFlags replaces every paint flag, so each link ends up underlined and
                // anti-aliased and loses any other flag it had.
                textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // Network ids 9 and 999 decide by app info: with app info the privacy links become
            // clickable, without it they are hidden, and the method returns either way.
            if (nativeAdData.getNetworkId() == 9 || nativeAdData.getNetworkId() == 999) {
                if (nativeAdData.getAppInfo() != null) {
                    bindPrivacyClick();
                    return;
                } else if ("InterstitialView_4102001".equals(className)) {
                    privacyLayout.setVisibility(View.INVISIBLE);
                } else {
                    privacyLayout.setVisibility(View.GONE);
                }
                return;
            }

            // For every other network, interaction type 1 makes the privacy links clickable, and
            // any other type hides them the same way.
            if (nativeAdData.getInteractionType() == 1) {
                bindPrivacyClick();
                return;
            } else {
                if ("InterstitialView_4102001".equals(className)) {
                    privacyLayout.setVisibility(View.INVISIBLE);
                } else {
                    privacyLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐私设置；
     */
    private void bindPrivacyClick() {
        // Each tap asks baseControl for a new web view and shows nothing if it returns null; the
        // dialog pauses the countdown while it is shown and restarts it when it is dismissed, so
        // privacy reading does not use up the skip time.
        try {
            privacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyWebView = baseControl.getAdView(getActivityContext(), new BaseControl.AdViewListener() {
                        @Override
                        public void onClose() {
                            if (privacyDialog != null) {
                                privacyDialog.dismiss();
                            }
                        }

                        @Override
                        public void onOpen() {

                        }
                    });
                    WMLogUtil.d("--------showPrivacy--adPrivacyLayout----" + (privacyWebView != null));
                    if (privacyWebView != null) {
                        if (privacyDialog == null) {
                            privacyDialog = new PrivacyDialog(getActivityContext(), privacyWebView);
                            privacyDialog.setDialogListener(new PrivacyDialog.DialogListener() {
                                @Override
                                public void onDismiss() {
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                        countDownTimer.resume();
                                    }
                                }

                                @Override
                                public void onShow() {
                                    if (countDownTimer != null) {
                                        countDownTimer.pause();
                                    }
                                }
                            });
                        }
                        privacyDialog.show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Logo
     */
    private void setAdLogo() {
        // Picks the logo drawable by network id, with ids 13 and 22 sharing one image. Id 998 uses
        // the ad's own bitmap, hides the logo when there is none, and shows the ad text label.
        // Unknown ids get the default drawable.
        switch (nativeAdData.getNetworkId()) {
            case 28:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_qm_fff"));
                break;
            case 16:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_ylh_fff"));
                break;
            case 42:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_bayes_fff"));
                break;
            case 1:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_mtg_fff"));
                break;
            case 19:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_ks_fff"));
                break;
            case 21:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_bd_fff"));
                break;
            case 41:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_octopus_fff"));
                break;
            case 13:
            case 22:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_tt_fff"));
                break;
            case 29:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_tap_fff"));
                break;
            case 998:
                Bitmap logoBitmap = nativeAdData.getAdLogo();
                if (logoBitmap != null) {
                    logoImage.setImageBitmap(logoBitmap);
                } else {
                    logoImage.setVisibility(View.GONE);
                }
                if (adTextView != null) {
                    adTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 999:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_adx"));
                break;
            default:
                logoImage.setImageResource(ResourceUtil.getDrawableId(getActivityContext(), "tobid_image_ad_logo_sg_fff"));
                break;
        }
    }

    /**
     * Returns the Activity itself, so every view, resource lookup and dialog here is bound to this
     * Activity.
     */
    Context getActivityContext() {
        return this;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String tips = getIntentString(getIntent(), "tips", "");
            initViews(tips);
            View view = adContainer == null ? rootView : adContainer;
            if (view != null) {
                ViewUtil.removeChildFromParent(view);
                setContentView(view);
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            WMLogUtil.d(TAG, "---onDismiss------");
            if (countDownTimer != null) {
                countDownTimer.pause();
                countDownTimer.cancel();
            }
            if (baseControl != null && baseControl.getListener() != null) {
                baseControl.getListener().onAdClose();
            }
            if (baseControl != null) {
                baseControl.destroy();
            }
            recycleImages();
            baseControl = null;
            if (shakeAnimator != null) {
                shakeAnimator.cancel();
                shakeAnimator = null;
            }
            if (shakeLoopAnimator != null) {
                shakeLoopAnimator.cancel();
                shakeLoopAnimator = null;
            }
            if (slideAnimatorSet != null) {
                slideAnimatorSet.cancel();
                slideAnimatorSet = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!hasShown) {
                hasShown = true;
                startCountDown();
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Passes the ad's exposure, click and error events on to the baseControl listener when both
     * exist. A click also hides the skip shade for the rest of the display, and an error is
     * reported with the same code and message before the control is destroyed, while the Activity
     * stays open.
     */
    public void setAdInteractionListener() {
        if (nativeAdData != null) {
            nativeAdData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
                @Override
                public void onADExposed(AdInfo info) {
                    WMLogUtil.d(TAG, "----------onADExposed----------");
                    if (baseControl != null && baseControl.getListener() != null) {
                        baseControl.getListener().onAdShow();
                    }
                }

                @Override
                public void onADClicked(AdInfo info) {
                    WMLogUtil.d(TAG, "----------onADClicked----------");
                    if (baseControl != null && baseControl.getListener() != null) {
                        baseControl.getListener().onAdClick();
                    }
                    if (skipShade != null) {
                        skipShade.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onADRenderSuccess(AdInfo info, View view, float width, float height) {
                    WMLogUtil.d(TAG, "----------onRenderSuccess----------");
                }

                @Override
                public void onADError(AdInfo info, WindMillError error) {
                    WMLogUtil.d(TAG, "----------onADError----------" + error.toString());
                    if (baseControl != null && baseControl.getListener() != null) {
                        baseControl.getListener().onAdShowError(new WMAdapterError(error.getErrorCode(), error.getMessage()));
                    }
                    if (baseControl != null) {
                        baseControl.destroy();
                    }
                }
            });
        }
    }

    /**
     * Returns defaultValue when the intent, its extras or the key is missing, or when reading the
     * extra throws.
     */
    private static String getIntentString(Intent intent, String key, String defaultValue) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    return bundle.getString(key, defaultValue);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    /**
     * 执行摇一摇和滑动动画
     */
    public void startShake() {
        // Needs findShakeViews to have run; a native shake flag of 0 hides the whole shake group.
        if (baseControl == null || shakeGroup == null) {
            WMLogUtil.d("----shakeStart--return--baseControl ==null || shakeGroup == null");
            return;
        }
        if (baseControl.getNativeShakeAd() == 0) {
            shakeGroup.setVisibility(View.GONE);
            return;
        }
        if (shakeImage != null) {
            // Network 21 may supply its own 80 by 80 shake view, which replaces the group's
            // content; if it returns null or a view that already has a parent, the code falls
            // through to the built-in animation.
            if (nativeAdData.getNetworkId() == 21) {
                View shakeView = nativeAdData.renderShakeView(80, 80, new WMNativeAdData.AdShakeViewListener() {
                    @Override
                    public void onDismiss() {
                        shakeGroup.setVisibility(View.GONE);
                    }
                });
                if (shakeView != null && shakeView.getParent() == null) {
                    shakeGroup.removeAllViews();
                    shakeGroup.addView(shakeView);
                    return;
                }
            } else if (nativeAdData.getNetworkId() == 41) {
                shakeGroup.setVisibility(View.VISIBLE);
                shakeGroup.removeAllViews();
                nativeAdData.getInteractionWidgetView(shakeGroup, 200, 200, 0, null);
                return;
            }
            // The pivot comes from the layout params, so the icon turns about its bottom-right
            // corner only when those params hold fixed pixel sizes.
            int imgHeight = shakeImage.getLayoutParams().height;
            int imgWidth = shakeImage.getLayoutParams().width;
            shakeImage.setPivotX(imgWidth);
            shakeImage.setPivotY(imgHeight);
            // Each run swings plus and minus 18 degrees over 1000 ms; a repeat count of 2 gives
            // three runs, about 3 s, before the end listener starts the slide.
            shakeAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation",
                    0, 18, 0, -18, 0, 18, 0, -18, 0, 18, 0);
            shakeAnimator.setInterpolator(new LinearInterpolator());
            shakeAnimator.setRepeatCount(2);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shakeAnimator.setDuration(1000);
            shakeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startSlideAnimation();
                }
            });
            shakeAnimator.start();
        }
    }

    /**
     * 滑动动画；
     */
    public void startSlideAnimation() {
        // Turns the shake circle into a coloured oval and moves the group toward the close area
        // while shrinking it to 60%, over 500 ms, then expands it when done.
        if (baseControl == null || shakeGroup == null || shakeLayout == null) {
            WMLogUtil.d("----shakeStart2--return--baseControl ==null || shakeGroup == null || shakeLayout == null");
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#FF005C"));
        drawable.setShape(GradientDrawable.OVAL);
        shakeLayout.setBackground(drawable);

        int parentX = 0;
        int parentY = 0;
        int addX = 0;
        int addY = 0;
        // With close position 2 the target is the top-left of the close group, and otherwise it is
        // the bottom-left corner of blurImage. The radius is 0.4 * width / 2, so a 300 px wide
        // group gives 60 px; the 5 dp trim is taken from the Y offset in the first case and from
        // both offsets in the second.
        if (baseControl.getClose_position() == 2) {
            parentX = soundAndSkipLayout.getLeft();
            parentY = soundAndSkipLayout.getTop();
            int radius = (int) (0.4 * shakeGroup.getWidth() / 2.0);
            addX = radius;
            addY = radius - UIUtils.dp2px(getActivityContext(), 5);
        } else {
            parentX = blurImage.getLeft();
            parentY = blurImage.getTop() + blurImage.getHeight();
            int radius = (int) (0.4 * shakeGroup.getWidth() / 2.0);
            addX = radius - UIUtils.dp2px(getActivityContext(), 5);
            addY = addX;
        }
        WMLogUtil.i("----whereFrom----" + className + " " + parentX + " " + parentY);
        // The 4102001 layout ignores the targets above and slides to 20 dp from the left and 90 dp
        // above the screen's bottom edge.
        if ("InterstitialView_4102001".equals(className)) {
            parentX = UIUtils.dp2px(this.getBaseContext(), 20);
            parentY = (int) UIUtils.getScreenHeightPx(this.getBaseContext()) - UIUtils.dp2px(this.getBaseContext(), 90);
        }
        WMLogUtil.i("----whereFrom----111 " + parentX + " " + parentY);

        int originX = shakeGroup.getLeft();
        int originY = shakeGroup.getTop();
        slideAnimatorSet = new AnimatorSet();
        // Translation is target minus origin minus offset: target X 40, origin X 500 and offset 60
        // give -520 px; the Y formula also subtracts the group height so the group's bottom edge
        // lands near the target.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(shakeGroup, "translationX", 0f, parentX - originX - addX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(shakeGroup, "translationY", 0f, parentY - originY - shakeGroup.getHeight() + addY);
        ObjectAnimator animatorSX = ObjectAnimator.ofFloat(shakeLayout, "scaleX", 1f, 0.6f);
        ObjectAnimator animatorSY = ObjectAnimator.ofFloat(shakeLayout, "scaleY", 1f, 0.6f);
        slideAnimatorSet.playTogether(animatorX, animatorY, animatorSX, animatorSY);
        slideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandShakeView();
            }
        });
        slideAnimatorSet.playSequentially();
        slideAnimatorSet.setDuration(500).setInterpolator(new LinearInterpolator());
        slideAnimatorSet.start();
    }

    /**
     * 扩展圆形view  ，执行切换动画；持续执行摇一摇动画；
     */
    public void expandShakeView() {
        // Doubles the group width and sizes the text to 60% of the circle's width, then after 500
        // ms widens the text to the circle's height and shifts it right by half of that over 200
        // ms, while the icon keeps shaking without end until onDestroy cancels it.
        if (baseControl == null || shakeGroup == null || shakeLayout == null) {
            WMLogUtil.d("----shakeStart3--return--baseControl ==null || shakeGroup == null || shakeLayout == null");
            return;
        }
        ViewGroup.LayoutParams layoutParams = shakeGroup.getLayoutParams();
        if (layoutParams != null) {
            // Uses the measured width, so it relies on layout having finished, which holds here
            // because this runs after the slide animation has ended.
            layoutParams.width = shakeGroup.getWidth() * 2;
            shakeGroup.setLayoutParams(layoutParams);
        }
        if (shakeText != null) {
            layoutParams = shakeText.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = (int) (shakeLayout.getWidth() * 0.6);
                shakeText.setLayoutParams(layoutParams);
            }
            shakeText.setVisibility(View.VISIBLE);
            shakeText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet animationSet = new AnimatorSet();
                    // The wrapper is the animation target, so by ObjectAnimator's rules it must
                    // offer width accessors; a single end value means the start is read from the
                    // current width.
                    ObjectAnimator animatorW = ObjectAnimator.ofInt(new ViewWrapper(shakeText),
                            "width", shakeLayout.getHeight());
                    // The integer halving drops any odd pixel: a height of 101 gives a shift of
                    // 50.
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(shakeText, "translationX", 0f, shakeLayout.getHeight() / 2);
                    animationSet.playTogether(animatorW, animatorX);
                    animationSet.setDuration(200);
                    animationSet.setInterpolator(new AccelerateInterpolator());
                    animationSet.start();
                }
            }, 500);
        }

        if (shakeImage != null) {
            int imgHeight = shakeImage.getLayoutParams().height;
            int imgWidth = shakeImage.getLayoutParams().width;
            shakeImage.setPivotX(imgWidth);
            shakeImage.setPivotY(imgHeight);
            shakeLoopAnimator = ObjectAnimator.ofFloat(shakeImage, "rotation",
                    0, 18, 0, -18, 0, 18, 0, -18, 0, 18, 0);
            shakeLoopAnimator.setInterpolator(new LinearInterpolator());
            // INFINITE repeats never end on their own, so this animator is kept in a field for
            // onDestroy to cancel.
            shakeLoopAnimator.setRepeatCount(ValueAnimator.INFINITE);
            shakeLoopAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shakeLoopAnimator.setDuration(1000);
            shakeLoopAnimator.start();
        }
    }

    /**
     * Returns false here; subclasses can override this protected hook to report a custom layout.
     */
    protected boolean isCustomLayout() {
        return false;
    }
}
