/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an interstitial ad (see KsAdBase). */
package com.kwad.sdk.api;

import android.app.Activity;

import org.json.JSONObject;

public class KsInterstitialAd extends KsAdBase {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClosed();
    }

    KsInterstitialAd(JSONObject data) {
        super(data);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a plain dialog page built by KsAdBase rather than the SDK's own rendered interstitial.
     */
    public void showInterstitialAd(Activity activity) {
        showPage(activity, () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onAdClosed());
    }
}
