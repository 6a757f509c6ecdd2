/*
 * Wraps one splash placement around a mediation LoadSession and forwards its callbacks to an
 * SVOnAdsSdkSplashListener. Each load builds a fresh session from the request and destroys the
 * previous one. loadAndShow remembers the container, so the success callback shows the ad at once.
 * A destroyed flag is checked at load and in every callback, so nothing reaches the listener after
 * destroy.
 */
package com.cyronor.openads;

import android.app.Activity;
import android.view.ViewGroup;

import com.cyronor.openads.domain.SVAdError;
import com.cyronor.openads.listener.SVOnAdsSdkSplashListener;
import com.cyronor.openads.req.SVSplashAdRequest;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.strategy.LoadSession;

/**
 * One splash placement loaded through the mediation and shown into a container. Reports load, fail
 * (a failed show too), present, click and close; nothing after destroy.
 */
public class SVAdsSdkSplash {
    private final Activity activity;
    private final SVSplashAdRequest request;
    private final SVOnAdsSdkSplashListener listener;
    /**
     * Null before the first load and after destroy. In that state isReady returns false and showAd
     * does nothing.
     */
    private LoadSession session;
    /**
     * Container to show into as soon as loading succeeds; null for loadAdOnly.
     */
    private ViewGroup showOnLoad;
    /**
     * Once set it is never cleared, so every later load returns at once.
     */
    private boolean destroyed;

    public SVAdsSdkSplash(Activity activity, SVSplashAdRequest request, SVOnAdsSdkSplashListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        load(null);
    }

    public void loadAndShow(ViewGroup container) {
        load(container);
    }

    public boolean isReady() {
        return session != null && session.isReady();
    }

    public void showAd(ViewGroup container) {
        if (session != null) {
            session.show(activity, container);
        }
    }

    public void destroy() {
        destroyed = true;
        if (session != null) {
            session.destroy();
            session = null;
        }
    }

    private void load(ViewGroup container) {
        if (destroyed) {
            return;
        }
        if (session != null) {
            // The previous session is destroyed before the next one is built.
            session.destroy();
        }
        // Set before loadAd, so a success that arrives synchronously already sees it.
        showOnLoad = container;
        WindMillAdRequest adRequest = new WindMillAdRequest(request.placementId, request.userId, request.options);
        adRequest.setAdType(WindMillAdRequest.SPLASH);
        final LoadSession current = new LoadSession(activity, adRequest, new LoadSession.AdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                if (destroyed) {
                    return;
                }
                listener.onSplashAdSuccessLoad(placementId);
                // Checked again because the listener call above may itself have called destroy.
                if (showOnLoad != null && !destroyed) {
                    showAd(showOnLoad);
                }
            }

            @Override
            public void onAdLoadError(WindMillError error, String placementId) {
                if (!destroyed) {
                    listener.onSplashAdFailToLoad(new SVAdError(error.getErrorCode(), error.getMessage()), placementId);
                }
            }

            @Override
            public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
                if (destroyed) {
                    return;
                }
                if (event == LoadSession.AdEvent.SHOW) {
                    listener.onSplashAdSuccessPresent();
                } else if (event == LoadSession.AdEvent.CLICK) {
                    listener.onSplashAdClicked();
                } else if (event == LoadSession.AdEvent.CLOSE) {
                    listener.onSplashClosed();
                } else if (event == LoadSession.AdEvent.SHOW_ERROR) {
                    // For SHOW_ERROR the event argument carries a WMAdapterError. A failed show is
                    // reported through the load-failure callback, with the request's placement id.
                    WMAdapterError error = (WMAdapterError) arg;
                    listener.onSplashAdFailToLoad(new SVAdError(error.getErrorCode(), error.getMessage()), request.placementId);
                }
            }
        });
        session = current;
        // Hands the container, or null, to the session before loading starts.
        current.setContainer(container);
        current.loadAd();
    }
}
