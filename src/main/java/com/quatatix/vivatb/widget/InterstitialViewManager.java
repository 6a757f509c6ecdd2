/*
 * Launches the interstitial activity for one ad and passes the ad to it through a static field,
 * because an Intent cannot carry the control object. show fills that field before startActivity
 * and empties it again if the launch throws, then reports the failure to the listener.
 */
package com.quatatix.vivatb.widget;

import android.app.Activity;
import android.content.Intent;

import com.quatatix.vivatb.R;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.Map;

/**
 * Starts the interstitial activity of the control's template; the activity takes the control from
 * getBaseControl, so one interstitial shows at a time.
 */
public class InterstitialViewManager {
    /**
     * Shared with the launched activity; a later show overwrites it, and BaseControl.destroy
     * empties it.
     */
    private static BaseControl baseControl;

    private final Activity activity;
    private final BaseControl control;
    private String tips;

    public InterstitialViewManager(Activity activity, WMNativeAdData nativeAdData, Map<String, Object> options, ViewInteractionListener listener) {
        this.activity = activity;
        this.control = new BaseControl(nativeAdData, options, listener);
    }

    public static BaseControl getBaseControl() {
        return baseControl;
    }

    static void clear(BaseControl control) {
        if (baseControl == control) {
            baseControl = null;
        }
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void show() {
        try {
            // This has to happen before startActivity, so the new activity finds the control when
            // it is created.
            baseControl = control;
            Intent intent = new Intent(activity, control.getActivityClass());
            intent.putExtra("tips", tips);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.tobid_enter_anim, R.anim.tobid_exit_anim);
        } catch (Throwable e) {
            // Any throwable, such as ActivityNotFoundException, empties the slot and becomes an
            // adapter play error carrying the exception's message.
            baseControl = null;
            if (control.getListener() != null) {
                control.getListener().onAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), String.valueOf(e.getMessage())));
            }
        }
    }
}
