/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): loads ads of a placement from the stand-in
 * ad inventory (stubs/ad-inventory.json, network "kuaishou") and answers on the main thread; an
 * unknown or empty placement gets the SDK's no-fill error.
 */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import adinventory.AdInventory;

public class KsLoadManager {
    public static final int ERROR_NO_AD = 40003;

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        load(scene, KsNativeAd::new, listener::onError, listener::onNativeAdLoad);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, KsInterstitialAd::new, listener::onError, listener::onInterstitialAdLoad);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        load(scene, KsFullScreenVideoAd::new, listener::onError, listener::onFullScreenVideoAdLoad);
    }

    private static <T> void load(KsScene scene, Function<JSONObject, T> create, BiConsumer<Integer, String> onError, Consumer<List<T>> onLoad) {
        // Reads the local inventory and builds the ads on the calling thread, with no request to
        // the ad service as the real SDK makes; only the answer is posted to the main thread.
        JSONArray ads = AdInventory.ads("kuaishou", String.valueOf(scene.posId));
        List<T> list = new ArrayList<>();
        for (int i = 0; ads != null && i < ads.length() && i < scene.adNum; i++) {
            list.add(create.apply(ads.optJSONObject(i)));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (list.isEmpty()) {
                onError.accept(ERROR_NO_AD, "no ad for posId " + scene.posId);
            } else {
                onLoad.accept(list);
            }
        });
    }
}
