/*
 * Stand-in for the GDT (network 16) ad SDK's native ad: the fields of one inventory ad. Bound to
 * views, it reports the exposure once the container is on a window and a click on a bound view; a
 * click on an app ad (interaction 1) starts its download. What the SDK would send to its server
 * (exposures, bidding notices) goes to the log under TAG.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.constants.LoadAdParams;

import adinventory.AdInventory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NativeUnifiedADData {
    /** The log tag under which the stand-in reports what the SDK would send to its server. */
    public static final String TAG = "GdtSdk";
    public static final int APP_STATUS_IDLE = 0;
    public static final int APP_STATUS_DOWNLOADING = 4;
    private final JSONObject ad;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private NativeADEventListener listener;
    private boolean exposed;
    private boolean destroyed;
    private int appStatus = APP_STATUS_IDLE;
    private int bidEcpm = -1;

    NativeUnifiedADData(JSONObject ad, LoadAdParams params) {
        this.ad = ad;
        if (params != null && params.getDevExtra() != null) {
            extraInfo.putAll(params.getDevExtra());
        }
        if (ad.has("request_id")) {
            extraInfo.put("request_id", ad.optString("request_id"));
        }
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

    public String getImgUrl() {
        return AdInventory.fileUrl(ad.optString("image"));
    }

    public int getPictureWidth() {
        return ad.optInt("width");
    }

    public int getPictureHeight() {
        return ad.optInt("height");
    }

    public String getButtonText() {
        return ad.optString("cta");
    }

    public int getAdPatternType() {
        return ad.optInt("pattern");
    }

    public boolean isAppAd() {
        return ad.optInt("interaction") == 1;
    }

    public int getECPM() {
        return ad.optInt("ecpm", -1);
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setBidECPM(int price) {
        bidEcpm = price;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, ViewGroup container, List<View> clickViews) {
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
                    v.post(NativeUnifiedADData.this::expose);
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
            Log.i(TAG, "exposure " + getTitle() + ", bid ecpm " + bidEcpm);
            listener.onADExposed();
        }
    }

    private void click() {
        if (destroyed || listener == null) {
            return;
        }
        listener.onADClicked();
        // The status moves once from idle to downloading and stays there; this stub reports no
        // later progress, completion or install, whereas the GDT SDK keeps updating the app status
        // as the download runs.
        if (isAppAd() && appStatus == APP_STATUS_IDLE) {
            appStatus = APP_STATUS_DOWNLOADING;
            listener.onADStatusChanged();
        }
    }

    public void onResume() {
    }

    public void sendWinNotification(Map<String, Object> info) {
        Log.i(TAG, "win notice " + new TreeMap<>(info));
    }

    public void sendLossNotification(Map<String, Object> info) {
        Log.i(TAG, "loss notice " + new TreeMap<>(info));
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
