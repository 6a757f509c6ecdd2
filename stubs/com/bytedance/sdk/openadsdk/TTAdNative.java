/*
 * Stand-in for the TouTiao / GroMore ad SDK's ad loader: answers a feed ad request on the main
 * thread from the "bytedance" ad inventory; an unknown placement gets the SDK's no-fill error.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import adinventory.AdInventory;

public class TTAdNative {
    public static final int ERROR_NOT_INIT = 4001;
    public static final int ERROR_NO_AD = 20001;
    private final Context context;

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isInitSuccess()) {
                    listener.onError(ERROR_NOT_INIT, "sdk not init");
                    return;
                }
                // Ads come from the local inventory file, where the SDK makes a network request
                // for them.
                JSONArray ads = AdInventory.ads("bytedance", slot.getCodeId());
                if (ads == null || ads.length() == 0) {
                    listener.onError(ERROR_NO_AD, "no ad fill");
                    return;
                }
                List<TTFeedAd> list = new ArrayList<>();
                for (int i = 0; i < ads.length() && i < Math.max(1, slot.getAdCount()); i++) {
                    list.add(new TTFeedAd(context, ads.optJSONObject(i), slot));
                }
                listener.onFeedAdLoad(list);
            }
        });
    }
}
