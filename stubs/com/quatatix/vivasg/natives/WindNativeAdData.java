/*
 * Stand-in for the Sigmob (network 9) ad SDK's native ad: the fields of one inventory ad. Bound
 * to views, it reports the exposure once the container is on a window and a click on a bound
 * view; a click on an app ad (interaction 1) starts its download.
 */
package com.quatatix.vivasg.natives;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivasg.WindAdError;

import adinventory.AdInventory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindNativeAdData {
    public static final String TAG = "WindAds";
    private final JSONObject ad;
    private NativeADEventListener listener;
    private AppDownloadListener downloadListener;
    private boolean exposed;
    private boolean destroyed;
    private boolean downloading;

    public interface NativeADEventListener {
        void onAdExposed();

        void onAdClicked();

        void onAdError(WindAdError error);
    }

    public interface AppDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);
    }

    WindNativeAdData(JSONObject ad) {
        this.ad = ad;
    }

    int ecpm() {
        return ad.optInt("ecpm");
    }

    public String getTitle() {
        return ad.optString("title");
    }

    public String getDesc() {
        return ad.optString("desc");
    }

    public String getIconUrl() {
        return AdInventory.fileUrl(ad.optString("icon"));
    }

    public String getImageUrl() {
        return AdInventory.fileUrl(ad.optString("image"));
    }

    public int getImageWidth() {
        return ad.optInt("width");
    }

    public int getImageHeight() {
        return ad.optInt("height");
    }

    public int getAdPatternType() {
        return ad.optInt("pattern");
    }

    public int getInteractionType() {
        return ad.optInt("interaction");
    }

    public String getCTAText() {
        return ad.optString("cta");
    }

    /** The app's name for an app ad (interaction 1), else null. */
    public String getAppName() {
        return getInteractionType() == 1 ? ad.optString("app_name") : null;
    }

    public Map<String, String> getSaasOptions() {
        Map<String, String> options = new HashMap<>();
        options.put("request_id", ad.optString("request_id"));
        options.put("ecpm", String.valueOf(ecpm()));
        return options;
    }

    public void setDownloadListener(AppDownloadListener listener) {
        downloadListener = listener;
    }

    public void bindViewForInteraction(Context context, ViewGroup container, List<View> clickViews, NativeADEventListener listener) {
        this.listener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(v -> click());
        }
        if (container.isAttachedToWindow()) {
            container.post(this::expose);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    v.post(WindNativeAdData.this::expose);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        if (!exposed && !destroyed && listener != null) {
            exposed = true;
            Log.i(TAG, "exposure " + getTitle());
            listener.onAdExposed();
        }
    }

    private void click() {
        if (destroyed || listener == null) {
            return;
        }
        listener.onAdClicked();
        if (getInteractionType() == 1 && !downloading && downloadListener != null) {
            downloading = true;
            // The download is announced once, with zero bytes done, and nothing follows; the
            // Sigmob SDK instead goes on reporting progress while the app downloads.
            downloadListener.onDownloadActive(ad.optLong("app_size"), 0, getAppName() + ".apk", getAppName());
        }
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        downloadListener = null;
    }
}
