/*
 * Loads and shows a Kuaishou full-screen video ad for interstitial placements. load requests an ad
 * for the slot's scene and reports an SDK error to the listener as a load failure. On success it
 * keeps the first ad, maps its play start, click, play end and dismiss callbacks to the listener,
 * then reports the ad and its eCPM through loaded. isReady, show, notifyBiddingResult and
 * getAdObject all work on that stored ad, so show must follow a successful load.
 */
package com.quatatix.kuaishou;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.List;
import java.util.Map;

/** Interstitial ad types 0 and 2: a Kuaishou full-screen video ad. */
public class KsFullScreenWrapper extends KsAdWrapper {
    private KsFullScreenVideoAd ad;

    public KsFullScreenWrapper(WMCustomInterstitialAdapter adapter, Listener listener) {
        super(adapter, listener);
    }

    @Override
    public void load(String slotId) {
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene(slotId), new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                listener.onInterstitialAdFailToLoad(new WMAdapterError(code, msg));
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads) {
                // Only the first ad in the list is kept; its listener is set before loaded reports
                // it, so the listener is in place by the time the ad can be shown.
                ad = ads.get(0);
                ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onVideoPlayStart() {
                        listener.onInterstitialAdStartPlaying();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onInterstitialAdClick();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        listener.onInterstitialAdPlayEnd();
                    }

                    @Override
                    public void onPageDismiss() {
                        listener.onInterstitialAdClose();
                    }
                });
                // loaded also receives the SDK's eCPM, which the bidding uses as this ad's price.
                loaded(ad, ad.getECPM());
            }
        });
    }

    @Override
    public boolean isReady() {
        // True only after a load has stored an ad and the SDK still says that ad can be shown;
        // false again after destroy.
        return ad != null && ad.isAdEnable();
    }

    @Override
    public void show(Activity activity, Map<String, Object> extras) {
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, Map<String, Object> biddingInfo) {
        if (ad != null) {
            // With no loaded ad the notice is dropped. Otherwise applyBiddingResult gets the ad's
            // setBidEcpm and reportAdExposureFailed methods to act on.
            applyBiddingResult(isWin, biddingInfo, ad::setBidEcpm, ad::reportAdExposureFailed);
        }
    }

    @Override
    public Object getAdObject() {
        return ad;
    }

    @Override
    public void destroy() {
        // Only drops the reference, so isReady turns false and later bidding notices are ignored.
        ad = null;
    }
}
