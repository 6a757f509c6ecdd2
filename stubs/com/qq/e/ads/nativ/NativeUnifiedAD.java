/*
 * Stand-in for the GDT (network 16) ad SDK's native loader. It answers from the "gdt" part of
 * stubs/ad-inventory.json on the main thread; an unknown placement, or one whose ads all fall
 * outside the video duration limits, gets the no-fill error.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import adinventory.AdInventory;

public class NativeUnifiedAD {
    public static final int NO_FILL = 4001;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private int minVideoDuration;
    private int maxVideoDuration;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The token is ignored here, so this loads like the three-argument constructor; in the GDT SDK
     * the token is a server-bidding response that decides which ad is loaded.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this(context, posId, listener);
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void loadData(int count) {
        loadData(count, null);
    }

    public void loadData(int count, LoadAdParams params) {
        JSONArray ads = AdInventory.ads("gdt", posId);
        List<NativeUnifiedADData> list = new ArrayList<>();
        for (int i = 0; ads != null && i < ads.length() && list.size() < count; i++) {
            JSONObject ad = ads.optJSONObject(i);
            int duration = ad.optInt("duration");
            if (duration > 0 && (minVideoDuration > 0 && duration < minVideoDuration || maxVideoDuration > 0 && duration > maxVideoDuration)) {
                continue;
            }
            list.add(new NativeUnifiedADData(ad, params));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (list.isEmpty()) {
                listener.onNoAD(new AdError(NO_FILL, "no ad for " + posId + ", detail code: 40011"));
            } else {
                listener.onADLoaded(list);
            }
        });
    }
}
