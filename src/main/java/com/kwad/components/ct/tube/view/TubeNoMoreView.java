/*
 * Footer for tube lists, holding a spinner and a no-more message in dark or light colors chosen by
 * isVideoPortrait. showLoading shows only the spinner. setHasMore hides the spinner and shows the
 * text only when no pages remain.
 */
package com.kwad.components.ct.tube.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A tube list's footer: a spinner while a later page loads, the no-more text after the last. */
public class TubeNoMoreView extends LinearLayout {
    private final ProgressBar progressBar;
    private final TextView textView;

    public TubeNoMoreView(Context context, boolean isVideoPortrait, String noMoreText) {
        super(context);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setText(noMoreText);
        setBackgroundColor(isVideoPortrait ? Color.BLACK : Color.WHITE);
        textView.setTextColor(isVideoPortrait ? Color.WHITE : Color.DKGRAY);
        addView(progressBar);
        addView(textView);
        // Starts with both children hidden, as if more pages remain.
        setHasMore(true);
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    public void setHasMore(boolean hasMore) {
        // Always hides the spinner, so this call also ends a loading state.
        progressBar.setVisibility(GONE);
        textView.setVisibility(hasMore ? GONE : VISIBLE);
    }
}
