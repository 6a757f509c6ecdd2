/*
 * Loads and shows a Kuaishou interstitial ad. The load callback keeps the first ad of the result,
 * wires its show, click and close events to the interstitial listener, and reports the ad and its
 * eCPM through loaded. An SDK error becomes a load failure carrying the SDK's code and message.
 * The remaining methods all act on the stored ad, and destroy clears it.
 */
package com.quatatix.kuaishou;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.List;
import java.util.Map;

/** Interstitial ad type 1: a Kuaishou interstitial ad. */
public class KsInterstitialWrapper extends KsAdWrapper {
    private KsInterstitialAd ad;

    public KsInterstitialWrapper(WMCustomInterstitialAdapter adapter, Listener listener) {
        super(adapter, listener);
    }

    @Override
    public void load(String slotId) {
        KsAdSDK.getLoadManager().loadInterstitialAd(scene(slotId), new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onInterstitialAdFailToLoad(new WMAdapterError(code, msg));
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                // Only the first ad is used, and its listener is attached before loaded announces
                // it.
                ad = ads.get(0);
                ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // The SDK's show event is reported as the start of playing; this ad type
                        // sends no play-end event.
                        listener.onInterstitialAdStartPlaying();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onInterstitialAdClick();
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onInterstitialAdClose();
                    }
                });
                loaded(ad, ad.getECPM());
            }
        });
    }

    @Override
    public boolean isReady() {
        // False before a load completes and after destroy, and also whenever the SDK reports the
        // ad as no longer enabled.
        return ad != null && ad.isAdEnable();
    }

    @Override
    public void show(Activity activity, Map<String, Object> extras) {
        ad.showInterstitialAd(activity);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, Map<String, Object> biddingInfo) {
        if (ad != null) {
            // Without a loaded ad there is nothing to report the bid on, so the notice is ignored.
            applyBiddingResult(isWin, biddingInfo, ad::setBidEcpm, ad::reportAdExposureFailed);
        }
    }

    @Override
    public Object getAdObject() {
        return ad;
    }

    @Override
    public void destroy() {
        // Clears the stored ad, so isReady becomes false and later bidding notices are dropped.
        ad = null;
    }
}
