package com.quatatix.vivatb.natives;

import android.content.Context;
import android.widget.FrameLayout;

/** The view a native ad is drawn into (connectAdToView). */
public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
