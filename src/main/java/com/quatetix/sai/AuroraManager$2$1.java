package com.quatetix.sai;

import android.app.Activity;

// Referenced classes of package com.quatetix.sai:
//            AuroraManager$2, AuroraManager

class AuroraManager$2$1 implements Runnable {

    final AuroraManager$2 runner;
    final AuroraManager.ConfigBean config;

    AuroraManager$2$1(AuroraManager$2 showdialogtask, AuroraManager.ConfigBean configbean) {
        runner = showdialogtask;
        config = configbean;
    }

    /**
     * Runs with an already-parsed config and re-reads the current activity at run time. It shows
     * nothing if that activity is gone, finishing or destroyed.
     */
    public void run() {
        Activity activity = AuroraManager._$$Nest$fgetcurrentActivityRef(runner.this$0) == null ? null : (Activity) AuroraManager._$$Nest$fgetcurrentActivityRef(runner.this$0).get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
            AuroraManager._$$Nest$mshowCyberpunkDialog(runner.this$0, activity, config);
    }
}
