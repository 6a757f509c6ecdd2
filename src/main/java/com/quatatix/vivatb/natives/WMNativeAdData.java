package com.quatatix.vivatb.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.AdInfo;

import java.util.List;

/**
 * One loaded native ad of a network. Each network adapter subclasses it over its SDK's ad object;
 * the subclass calls interactionListener / downloadListener when its SDK reports an event.
 */
public abstract class WMNativeAdData {
    protected NativeAdInteractionListener interactionListener;
    protected AppDownloadListener downloadListener;

    public abstract int getNetworkId();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract String getCTAText();

    public abstract List<WMImage> getImageList();

    /** 1 opens a download, anything else a page. */
    public abstract int getInteractionType();

    /** The creative's pattern (image, video, ...) as the network gives it. */
    public abstract int getAdPatternType();

    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView);

    public abstract void destroy();

    /** The network's own container to wrap the ad view in, or null when it needs none. */
    public ViewGroup getNativeAdContainer(Context context) {
        return null;
    }

    /** Draws the ad with the render's view into the container. */
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender render) {
        View view = render.createView(activity, getAdPatternType());
        if (view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.removeAllViews();
            container.addView(view);
        }
        render.renderAdView(view, this);
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadListener(AppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setVideoMute(boolean mute) {
    }

    /** The app's details (publisher, privacy, permissions) for download ads, or null. */
    public Object getAppInfo() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View renderShakeView(int width, int height, AdShakeViewListener listener) {
        return null;
    }

    public View getInteractionWidgetView(ViewGroup parent, int width, int height, int type, Object listener) {
        return null;
    }

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo info);

        void onADClicked(AdInfo info);

        void onADRenderSuccess(AdInfo info, View view, float width, float height);

        void onADError(AdInfo info, WindMillError error);
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface AdShakeViewListener {
        void onDismiss();
    }
}
