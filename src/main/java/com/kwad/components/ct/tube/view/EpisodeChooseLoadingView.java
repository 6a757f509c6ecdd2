package com.kwad.components.ct.tube.view;

import android.content.Context;
import android.util.AttributeSet;

import com.kwad.components.ct.widget.KSPageLoadingView;

/** The page loading view of the episode choosing panel. */
public class EpisodeChooseLoadingView extends KSPageLoadingView {
    public EpisodeChooseLoadingView(Context context) {
        super(context);
    }

    public EpisodeChooseLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
