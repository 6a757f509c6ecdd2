package com.quatetix.sai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

// Referenced classes of package com.quatetix.sai:
//            AuroraManager

class AuroraManager$4 extends AnimatorListenerAdapter {

    final Runnable onEnd;
    final AuroraManager manager;

    AuroraManager$4(AuroraManager auroramanager, Runnable runnable) {
        manager = auroramanager;
        onEnd = runnable;
    }

    /**
     * Cancelling an animator also triggers onAnimationEnd, so the follow-up runs after a cancel as
     * well.
     */
    public void onAnimationEnd(Animator animator) {
        if (onEnd != null)
            onEnd.run();
    }
}
