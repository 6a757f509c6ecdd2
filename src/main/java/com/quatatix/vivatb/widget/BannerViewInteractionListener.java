/*
 * Adds the banner's render outcome, with the view on success, to the shared view interaction
 * callbacks.
 */
package com.quatatix.vivatb.widget;

import android.view.View;

import com.quatatix.vivatb.base.WMAdapterError;

public interface BannerViewInteractionListener extends ViewInteractionListener {
    void onAdRenderSuccess(View view);

    void onAdRenderError(WMAdapterError error);
}
