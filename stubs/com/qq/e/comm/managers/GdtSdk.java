/* Stand-in for the GDT (network 16) ad SDK's init entry: an app id is required. */
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class GdtSdk {
    public interface InitListener {
        void onSuccess();

        void onFail(AdError error);
    }

    public static void init(Context context, String id, InitListener listener) {
        if (context == null || TextUtils.isEmpty(id)) {
            listener.onFail(new AdError(2001, "init failed: missing context or app id"));
            return;
        }
        listener.onSuccess();
    }
}
