/*
 * Detaches a view from its parent when that parent is a ViewGroup, and does nothing for a null
 * view or one without a parent.
 */
package com.quatatix.vivatb.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtil {

    public static void removeChildFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
