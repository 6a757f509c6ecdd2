/*
 * Callbacks through which the widgets report an ad's show, close, click and show failure.
 */
package com.quatatix.vivatb.widget;

import com.quatatix.vivatb.base.WMAdapterError;

public interface ViewInteractionListener {
    void onAdShow();

    void onAdClose();

    void onAdClick();

    void onAdShowError(WMAdapterError error);
}
