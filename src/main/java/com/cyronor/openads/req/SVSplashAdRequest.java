/*
 * Immutable parameters of a splash load. SVAdsSdkSplash puts all three into each mediation request
 * it builds.
 */
package com.cyronor.openads.req;

import java.util.Map;

public class SVSplashAdRequest {
    public final String placementId;
    public final String userId;
    public final Map<String, Object> options;

    public SVSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }
}
