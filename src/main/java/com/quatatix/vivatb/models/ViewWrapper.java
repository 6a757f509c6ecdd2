package com.quatatix.vivatb.models;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives an ObjectAnimator a "width" property that sets the view's layout width.
 */
public class ViewWrapper {
    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getLayoutParams().width;
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
