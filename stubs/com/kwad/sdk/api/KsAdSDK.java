/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): init and the load manager. */
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();
    static SdkConfig config;
    static boolean personalRecommend = true;

    /** Takes the settings; an empty app id fails the init. */
    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || TextUtils.isEmpty(sdkConfig.appId)) {
            return false;
        }
        config = sdkConfig;
        if (sdkConfig.debug) {
            Log.d("KsAdSDK", "init appId=" + sdkConfig.appId);
        }
        return true;
    }

    public static void setPersonalRecommend(boolean on) {
        personalRecommend = on;
    }

    public static String getSDKVersion() {
        return "1.0-stand-in";
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
