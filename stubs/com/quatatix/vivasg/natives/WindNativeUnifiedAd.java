/*
 * Stand-in for the Sigmob (network 9) ad SDK's native loader. It answers from the "sigmob" part
 * of stubs/ad-inventory.json on the main thread; ads priced under the bid floor are dropped, and
 * an unknown placement or nothing left gets the no-fill error. What the SDK would send to its
 * server (bid prices, bidding notices) goes to the log under WindNativeAdData.TAG.
 */
package com.quatatix.vivasg.natives;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quatatix.vivasg.WindAdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import adinventory.AdInventory;

public class WindNativeUnifiedAd {
    private final WindNativeAdRequest request;
    private WindNativeAdLoadListener listener;
    private final List<WindNativeAdData> loaded = new ArrayList<>();
    private int bidFloor;
    private String currency;

    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> list, String placementId);

        void onAdError(WindAdError error, String placementId);
    }

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        this.request = request;
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void setBidFloor(int bidFloor) {
        this.bidFloor = bidFloor;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /** Loads the ad a header-bidding response picked; the stand-in serves the placement's first ad. */
    public void loadAd(String bidResponse) {
        loadAd(1);
    }

    public void loadAd(int count) {
        String placementId = request.placementId;
        JSONArray ads = AdInventory.ads("sigmob", placementId);
        List<WindNativeAdData> list = new ArrayList<>();
        for (int i = 0; ads != null && i < ads.length() && list.size() < count; i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad.optInt("ecpm") >= bidFloor) {
                list.add(new WindNativeAdData(ad));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (list.isEmpty()) {
                listener.onAdError(new WindAdError(WindAdError.NO_FILL, "no ad for " + placementId), placementId);
            } else {
                loaded.addAll(list);
                listener.onAdLoad(list, placementId);
            }
        });
    }

    public String getEcpm() {
        return loaded.isEmpty() ? "" : String.valueOf(loaded.get(0).ecpm());
    }

    public void setBidEcpm(int price) {
        Log.i(WindNativeAdData.TAG, "bid ecpm " + price + " " + currency);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        Log.i(WindNativeAdData.TAG, "win notice " + new TreeMap<>(info));
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        Log.i(WindNativeAdData.TAG, "loss notice " + new TreeMap<>(info));
    }

    public void destroy() {
        for (WindNativeAdData ad : loaded) {
            ad.destroy();
        }
        loaded.clear();
        listener = null;
    }
}
