/*
 * Fake native ad data for the widget tests. It returns fixed texts plus the network and
 * interaction values it was built with, records mute calls, and captures the close view. Binding
 * wires the click views to the inherited interactionListener and fires a single exposure: at once
 * if the view is already attached, otherwise on its first attach. Events turns each banner
 * listener callback into one word in a shared list that tests compare.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.view.View;

import com.quatatix.vivatb.natives.WMImage;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;

/** A native ad for the widget tests: exposed once its view is on screen, clicked through its click views. */
class TestAdData extends WMNativeAdData {
    final int networkId;
    final int interactionType;
    /**
     * Returned by getAppInfo; null unless a test sets it.
     */
    Object appInfo;
    /**
     * Null until setVideoMute is first called, so a test can tell a call that never happened apart
     * from either value.
     */
    Boolean muted;
    /**
     * The close view passed to bindViewForInteraction, kept so tests can tap it.
     */
    View closeView;
    /**
     * When true, bindViewForInteraction throws before binding anything.
     */
    boolean unbindable;
    final List<String> events;

    TestAdData(int networkId, int interactionType, List<String> events) {
        this.networkId = networkId;
        this.interactionType = interactionType;
        this.events = events;
    }

    @Override public int getNetworkId() { return networkId; }
    @Override public String getTitle() { return "Title"; }
    @Override public String getDesc() { return "Desc"; }
    @Override public String getIconUrl() { return null; }
    @Override public String getCTAText() { return null; }
    @Override public List<WMImage> getImageList() { return new ArrayList<>(); }
    @Override public int getInteractionType() { return interactionType; }
    @Override public int getAdPatternType() { return 4; }
    @Override public Object getAppInfo() { return appInfo; }
    @Override public void setVideoMute(boolean mute) { muted = mute; }
    @Override public void destroy() { }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView) {
        if (unbindable) throw new IllegalStateException("the ad's view can't be bound");
        this.closeView = closeView;
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    interactionListener.onADClicked(null);
                }
            });
        }
        // For an attached view, exposure fires here and the method returns without adding a
        // listener.
        if (view.isAttachedToWindow()) {
            interactionListener.onADExposed(null);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removed before reporting, so a later re-attach does not expose again.
                v.removeOnAttachStateChangeListener(this);
                interactionListener.onADExposed(null);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /**
     * Records each callback as one word in the given list, in call order.
     */
    static class Events implements BannerViewInteractionListener {
        final List<String> list;

        Events(List<String> list) { this.list = list; }

        @Override public void onAdShow() { list.add("show"); }
        @Override public void onAdClose() { list.add("close"); }
        @Override public void onAdClick() { list.add("click"); }
        @Override public void onAdShowError(com.quatatix.vivatb.base.WMAdapterError error) { list.add("showError"); }
        @Override public void onAdRenderSuccess(View view) { list.add("rendered"); }
        @Override public void onAdRenderError(com.quatatix.vivatb.base.WMAdapterError error) { list.add("renderError"); }
    }
}
