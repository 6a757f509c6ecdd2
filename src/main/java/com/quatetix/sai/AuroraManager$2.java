package com.quatetix.sai;

import android.os.Handler;
import android.os.Looper;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

// Referenced classes of package com.quatetix.sai:
//            AuroraManager

class AuroraManager$2 implements Runnable {

    /**
     * Fetches and parses the config off the main thread, then posts the dialog to it.
     */
    final AuroraManager this$0;

    static {
        Loader.registerNativesForClass(0, AuroraManager$2.class);
        Hidden0.special_clinit_0_20(AuroraManager$2.class);
    }

    AuroraManager$2(AuroraManager auroramanager) {
        this$0 = auroramanager;
    }

    /** Fetches and parses the config off the main thread, caches it and posts the dialog to the main thread. */
    public void run() {
        try {
            AuroraManager.ConfigBean config = AuroraManager._$$Nest$mparseConfig(this$0,
                    AuroraManager._$$Nest$mgetNetConfig(this$0, AuroraManager.CONFIG_URL));
            if (config != null) {
                AuroraManager._$$Nest$fputcachedConfig(this$0, config);
                new Handler(Looper.getMainLooper()).post(new AuroraManager$2$1(this, config));
            }
        } finally {
            AuroraManager._$$Nest$fputisFetching(this$0, false);
        }
    }
}
