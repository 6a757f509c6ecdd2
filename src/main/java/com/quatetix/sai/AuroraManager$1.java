package com.quatetix.sai;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Every resumed activity becomes the current one and gets a chance to show the dialog.
 */
class AuroraManager$1 implements Application.ActivityLifecycleCallbacks {
    final AuroraManager manager;

    AuroraManager$1(AuroraManager auroramanager) {
        manager = auroramanager;
    }

    public void onActivityResumed(Activity activity) {
        AuroraManager._$$Nest$fputcurrentActivityRef(manager, new WeakReference<>(activity));
        AuroraManager._$$Nest$mtryShowDialog(manager, activity);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Only a dialog belonging to the activity being destroyed is dismissed. Dismiss failures
        // are ignored, and the reference is cleared either way.
        if (AuroraManager._$$Nest$fgetcurrentDialog(manager) != null
                && AuroraManager._$$Nest$fgetcurrentDialog(manager).getOwnerActivity() == activity) {
            try {
                AuroraManager._$$Nest$fgetcurrentDialog(manager).dismiss();
            } catch (Exception exception) {
                //empty catch block
            }
            AuroraManager._$$Nest$fputcurrentDialog(manager, null);
        }
    }
}
