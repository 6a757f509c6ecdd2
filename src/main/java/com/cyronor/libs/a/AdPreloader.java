package com.cyronor.libs.a;

import android.app.Activity;

import com.cyronor.libs.b.SdkLog;
import com.cyronor.openads.domain.SVPrevDto;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.strategy.LoadSession;

/** Loads placements ahead of their first show. */
public class AdPreloader {
    private static final AdPreloader INSTANCE = new AdPreloader();

    public static AdPreloader getInstance() {
        return INSTANCE;
    }

    /**
     * Preloads each placement the DTO names through the mediation's preload; the ready ad waits
     * in the mediation for that placement's next load.
     */
    public void preload(SVPrevDto prevDto, Activity activity) {
        for (String placementId : prevDto.placementIds) {
            new LoadSession(activity, new WindMillAdRequest(placementId, null, null), new LoadSession.AdListener() {
                @Override
                public void onAdLoadSuccess(String id) {
                    SdkLog.log("preloaded " + id);
                }

                @Override
                public void onAdLoadError(WindMillError error, String id) {
                    SdkLog.log("preload " + id + " failed: " + error.getErrorCode() + " " + error.getMessage());
                }

                @Override
                public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
                }
            }).preload();
        }
    }
}
