package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.widget.SpecialActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

public abstract class WMCustomSplashAdapter extends WMAdBaseAdapter implements IWMCustomSplashEvent {
    private Boolean isLoading = false;
    private boolean isShowing = false;
    private boolean isSkipped = false;
    /**
     * Shared across all instances; ShowSplashRunnable shows into it and reads its tag as the event
     * target.
     */
    public static FrameLayout aPageVGroup;
    private WeakReference<IWMCustomSplashEvent> eventRef;
    private static String TAG = "WMCustomSplashAdapter";

    // Method bodies marked native are supplied by the protection loader at class init.
    static {
        Loader.registerNativesForClass(6, WMCustomSplashAdapter.class);
        Hidden0.special_clinit_6_00(WMCustomSplashAdapter.class);
    }

    static native WeakReference access$60000(WMCustomSplashAdapter adapter, WeakReference eventRef);

    static native void access$61500(WMCustomSplashAdapter adapter);

    static native String access$62300();

    public native int getSplashType();

    private native IWMCustomSplashEvent f();

    private native void g();

    private native boolean h();

    public abstract void loadAd(Context context, ViewGroup viewGroup, Map localExtra, Map adParams);

    /**
     * adParams passed here come from strategy.getAdParams() in both show paths below.
     */
    public abstract void showAd(Activity activity, ViewGroup viewGroup, Map adParams);

    @Override
    public final native void loadCustomAd(Context context, ViewGroup viewGroup, WindMillAdRequest winAdReq, AdStrategy strategy);

    @Override
    public native void callSplashAdShowError(WMAdapterError error);

    @Override
    public final native void callSplashAdShow();

    @Override
    public final native void callSplashAdClick();

    @Override
    public native void callSplashAdSkipped();

    @Override
    public final native void callSplashAdClosed();

    @Override
    public final native void callLoadSuccess();

    public final native void callLoadSuccess(Object object);

    @Override
    public final native void callLoadFail(WMAdapterError error);

    @Override
    public final native void callLoadBiddingSuccess(BidPrice bidPrice);

    @Override
    public final native void showCustomAd(Activity act, ViewGroup viewGroup, AdStrategy strategy);

    @Override
    public final native void updateAdStrategy(AdStrategy strategy);

    static class SplashActivityCallback implements SpecialActivity.ActivityCallback {
        final WMCustomSplashAdapter adapter;
        final AdStrategy strategy;

         SplashActivityCallback(WMCustomSplashAdapter adapter, AdStrategy strategy) {
            this.adapter = adapter;
            this.strategy = strategy;
        }

        @Override
        public void onShow(final Activity activity, final ViewGroup viewGroup) {
            // With a null viewGroup nothing is shown and no error is reported.
            if (viewGroup != null) {
                // This log line is outside the try, so strategy must be non-null or onShow itself
                // throws.
                WMLogUtil.i(WMCustomSplashAdapter.access$62300(), "----showCustomAd--vg--" + this.strategy.getPlatformId() + ":" + this.strategy.getSlotId());
                // showAd runs 200 ms later on the view's message queue, not inside onShow, so the
                // activity and viewGroup captured here must still be usable then.
                viewGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The view's tag becomes the event target only when it implements
                            // IWMCustomSplashEvent; any other tag leaves the stored reference
                            // untouched.
                            if (viewGroup != null && viewGroup.getTag() != null && viewGroup.getTag() instanceof IWMCustomSplashEvent) {
                                WMCustomSplashAdapter.access$60000(SplashActivityCallback.this.adapter,
                                        new WeakReference<>((IWMCustomSplashEvent)viewGroup.getTag()));
                            }

                            SplashActivityCallback.this.adapter.showAd(activity, viewGroup, SplashActivityCallback.this.strategy.getAdParams());
                        } catch (Throwable e) {
                            SplashActivityCallback.this.adapter.callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
                        }

                    }
                }, 200L);
            }

        }

        @Override
        public void onClose() {
            WMCustomSplashAdapter.access$61500(this.adapter);
        }
    }

    static class ShowSplashRunnable implements Runnable {
        final WMCustomSplashAdapter adapter;
        final Activity activity;
        final AdStrategy strategy;

         ShowSplashRunnable(WMCustomSplashAdapter adapter, Activity act, AdStrategy strategy) {
            this.adapter = adapter;
            this.activity = act;
            this.strategy = strategy;
        }

        @Override
        public void run() {
            try {
                if (WMCustomSplashAdapter.aPageVGroup != null && WMCustomSplashAdapter.aPageVGroup.getTag() != null && WMCustomSplashAdapter.aPageVGroup.getTag() instanceof IWMCustomSplashEvent) {
                    WMCustomSplashAdapter.access$60000(this.adapter,
                            new WeakReference<>((IWMCustomSplashEvent)WMCustomSplashAdapter.aPageVGroup.getTag()));
                }

                // aPageVGroup is static and may be null here, in which case showAd receives a null
                // viewGroup.
                this.adapter.showAd(this.activity, WMCustomSplashAdapter.aPageVGroup, this.strategy.getAdParams());
            } catch (Throwable e) {
            }

        }
    }
}
