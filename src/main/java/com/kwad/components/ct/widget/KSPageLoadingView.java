/*
 * Full-page state view for content lists, with a spinner, a message and a retry button. It shows
 * either the spinner alone or the message with retry. It starts hidden, and showLoading, the three
 * message methods and hide switch between states by toggling visibility. Retry taps go to the
 * listener set with setRetryClickListener, if there is one.
 */
package com.kwad.components.ct.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kwad.sdk.R;
import com.kwad.sdk.internal.api.SceneImpl;

/**
 * A content list's full-page state: a spinner while loading, or a message (empty, no network,
 * data unavailable) with a retry button.
 */
public class KSPageLoadingView extends LinearLayout {
    public interface RetryClickListener {
        void onRetryClick();
    }

    private final ProgressBar progressBar;
    private final TextView messageView;
    private final Button retryButton;
    private RetryClickListener retryClickListener;
    private SceneImpl scene;

    public KSPageLoadingView(Context context) {
        this(context, null);
    }

    public KSPageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        retryButton = new Button(context);
        retryButton.setText(R.string.ksad_page_loading_retry);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting or clearing it later takes
                // effect. With none set, a tap does nothing.
                if (retryClickListener != null) {
                    retryClickListener.onRetryClick();
                }
            }
        });
        addView(progressBar);
        addView(messageView);
        addView(retryButton);
        // Stays hidden until a show method is called.
        hide();
    }

    public void setRetryClickListener(RetryClickListener listener) {
        retryClickListener = listener;
    }

    /** The scene of the page this view belongs to. */
    public void setScene(SceneImpl scene) {
        this.scene = scene;
    }

    public void showLoading() {
        // Makes the whole view visible too, because hide only sets the view itself to GONE and
        // leaves the children as they were.
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
        retryButton.setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showEmpty(boolean darkMode) {
        showMessage(R.string.ksad_page_loading_empty, darkMode);
    }

    public void showNoNetwork(boolean darkMode) {
        showMessage(R.string.ksad_page_loading_no_network, darkMode);
    }

    /**
     * Always uses light colors, unlike the other message states.
     */
    public void showDataUnavailable() {
        showMessage(R.string.ksad_page_loading_data_unavailable, false);
    }

    /**
     * Every message state repaints the background and text color, so a change of dark mode takes
     * effect on the next call. showLoading keeps whatever colors were set last.
     */
    private void showMessage(int textId, boolean darkMode) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        messageView.setVisibility(VISIBLE);
        messageView.setText(textId);
        setBackgroundColor(darkMode ? Color.BLACK : Color.WHITE);
        messageView.setTextColor(darkMode ? Color.WHITE : Color.DKGRAY);
        retryButton.setVisibility(VISIBLE);
    }
}
