/*
 * Stand-in for the TouTiao / GroMore ad SDK (com.bytedance.sdk.openadsdk): SDK start with an app id
 * and the ad manager. No ad service is reached; ads come from stubs/ad-inventory.json ("bytedance").
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public static final int ERROR_INIT = 4000;
    private static final TTAdManager manager = new TTAdManager();
    private static volatile boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, String appId, InitCallback callback) {
        if (context != null && appId != null && !appId.isEmpty()) {
            initSuccess = true;
            callback.success();
        } else {
            callback.fail(ERROR_INIT, "app id or context is empty");
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
