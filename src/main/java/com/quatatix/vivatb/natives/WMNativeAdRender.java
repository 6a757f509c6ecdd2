/*
 * connectAdToView calls createView for the ad's pattern type, then renderAdView on that view.
 */
package com.quatatix.vivatb.natives;

import android.content.Context;
import android.view.View;

public interface WMNativeAdRender {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, WMNativeAdData ad);
}
