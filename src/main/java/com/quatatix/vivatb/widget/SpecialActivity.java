package com.quatatix.vivatb.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Hosts a splash that has no container: hands its full-screen frame to the callback and finishes
 * once the splash view leaves the frame.
 */
public class SpecialActivity extends Activity {
    private static ActivityCallback pendingCallback;
    private ActivityCallback callback;

    public interface ActivityCallback {
        void onShow(Activity activity, ViewGroup viewGroup);

        void onClose();
    }

    public static void start(Context context, ActivityCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, SpecialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        FrameLayout frame = new FrameLayout(this);
        setContentView(frame);
        if (callback == null) {
            finish();
            return;
        }
        frame.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
            }

            @Override
            public void onChildViewRemoved(final View parent, View child) {
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (((ViewGroup) parent).getChildCount() == 0) {
                            finish();
                        }
                    }
                });
            }
        });
        callback.onShow(this, frame);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callback != null) {
            callback.onClose();
        }
    }
}
