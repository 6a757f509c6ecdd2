/*
 * Full-screen activity that gives an empty frame to a caller's callback and tells it when the
 * activity is destroyed. The callback travels through a static field because an Intent cannot
 * carry it: start stores it, and onCreate takes it and empties the field. A weak reference to the
 * latest instance lets finishCurrent close it from outside without keeping it alive.
 */
package com.quatatix.vivatb.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Hosts a splash that has no container: hands its full-screen frame to the callback; the splash
 * adapter finishes it through finishCurrent when the splash closes.
 */
public class SpecialActivity extends Activity {
    private static ActivityCallback pendingCallback;
    private static WeakReference<SpecialActivity> current;
    private ActivityCallback callback;

    public interface ActivityCallback {
        void onShow(Activity activity, ViewGroup viewGroup);

        void onClose();
    }

    public static void start(Context context, ActivityCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, SpecialActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void finishCurrent() {
        SpecialActivity activity = current != null ? current.get() : null;
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taking and emptying the pending callback makes each start call serve a single instance;
        // an instance created without a preceding start finds null and finishes at once.
        callback = pendingCallback;
        pendingCallback = null;
        current = new WeakReference<>(this);
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        if (callback == null) {
            finish();
            return;
        }
        callback.onShow(this, frame);
    }

    /**
     * Back presses are ignored, so the screen closes only through finishCurrent or through the
     * activity handed to the callback.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onClose is reported only by an instance that received a callback.
        if (callback != null) {
            callback.onClose();
        }
    }
}
