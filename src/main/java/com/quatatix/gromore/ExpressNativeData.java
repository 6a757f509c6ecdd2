/*
 * Renders an express feed ad as soon as it is wrapped and keeps the drawn view and its size. On
 * binding it moves that view into the host container and then reports a render success with those
 * sizes.
 */
package com.quatatix.gromore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;

import java.util.List;

/**
 * An express feed ad: the SDK draws it when it loads; binding puts the drawn view into the host's
 * view and reports it rendered.
 */
public class ExpressNativeData extends FeedNativeDataHolder {
    private View expressView;
    private float width;
    private float height;

    public ExpressNativeData(TTFeedAd ad, WMCustomNativeAdapter adapter) {
        super(ad, adapter.getChannelId(), adapter);
        // The superclass's sdkListener is handed to render, so show and click events still reach
        // the listeners and the adapter.
        ad.render(new TTFeedAd.ExpressRenderListener() {
            @Override
            public void onRenderSuccess(View view, float w, float h) {
                // Only a successful render sets the view; a failed one leaves it null, and
                // ExpressNativeLoader checks for that right after construction and drops the ad.
                expressView = view;
                width = w;
                height = h;
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                WMLogUtil.e("GroMore express render failed: " + code + " " + msg);
            }
        }, sdkListener);
    }

    View getExpressAdView() {
        return expressView;
    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView) {
        // A view can have only one parent, so it is detached from any earlier container before it
        // is added.
        if (expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        ((ViewGroup) view).addView(expressView);
        if (interactionListener != null) interactionListener.onADRenderSuccess(getAdInfo(), expressView, width, height);
    }
}
