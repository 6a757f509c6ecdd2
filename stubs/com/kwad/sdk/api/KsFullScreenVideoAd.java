/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a full-screen video ad (see KsAdBase). */
package com.kwad.sdk.api;

import android.app.Activity;

import org.json.JSONObject;

public class KsFullScreenVideoAd extends KsAdBase {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onVideoPlayStart();

        void onAdClicked();

        void onVideoPlayEnd();

        void onPageDismiss();
    }

    KsFullScreenVideoAd(JSONObject data) {
        super(data);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The page has no player: closing it ends the video, then dismisses the page. */
    public void showFullScreenVideoAd(Activity activity) {
        showPage(activity, () -> listener.onVideoPlayStart(), () -> listener.onAdClicked(), () -> {
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        });
    }
}
