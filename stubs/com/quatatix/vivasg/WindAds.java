/* Stand-in for the Sigmob (network 9) ad SDK's init entry: an app id and app key are required. */
package com.quatatix.vivasg;

import android.content.Context;
import android.text.TextUtils;

public class WindAds {
    public interface StartListener {
        void onStartSuccess();

        void onStartFailed(WindAdError error);
    }

    public static void start(Context context, String appId, String appKey, StartListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            listener.onStartFailed(new WindAdError(600, "start failed: missing context, app id or app key"));
            return;
        }
        listener.onStartSuccess();
    }
}
