/*
 * Sends enter, re-enter and stay-time reports for the tube home page from the page context's
 * visibility events. onBind subscribes and captures the scene passed to each report. onUnbind
 * unsubscribes, and onDestroy removes a scene whose key is the channel info's hash code.
 */
package com.kwad.components.ct.tube.channel.home.presenter;

import android.os.SystemClock;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.report.CtTubeReporter;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.core.visible.PageVisibleListener;
import com.kwad.sdk.internal.api.SceneImpl;

public final class TubeHomeReportPresenter
        extends com.kwad.components.ct.tube.channel.home.base.TubeHomeBasePresenter {
    private String sceneKey;
    private long lastResumeTime;

    /**
     * False until the first visible event, which reports an enter. Later visible events report a
     * re-enter, including after rebinding, since nothing resets it.
     */
    private boolean reported;

    private PageContext pageContext;

    private SceneImpl mSceneImpl;

    private final PageVisibleListener pageListener = new PageVisibleListener() {
        @Override
        public final void onPageVisible() {
            if (!reported) {
                reported = true;
                CtTubeReporter.getInstance().reportPageEnter(mSceneImpl);
            } else {
                CtTubeReporter.getInstance().reportPageReenter(mSceneImpl);
            }
            lastResumeTime = SystemClock.elapsedRealtime();
        }

        @Override
        public final void onPageInvisible() {
            // A zero start time means no span is open. Visible at 2000 ms and invisible at 9000 ms
            // reports 7000 ms; the reset then ignores any repeated invisible event.
            if (lastResumeTime > 0) {
                final long durationMs = SystemClock.elapsedRealtime() - lastResumeTime;
                CtTubeReporter.getInstance().reportPageStayTime(mSceneImpl, durationMs);
                lastResumeTime = 0;
            }
        }
    };

    @Override
    public final void onBind() {
        super.onBind();
        pageContext = channelModel.pageContext;
        // Without a page context no listener is added, and the scene and key are left unset.
        if (pageContext == null) {
            return;
        }

        pageContext.addPageVisibleListener(pageListener);
        mSceneImpl = channelModel.mSceneImpl;
        // Key is the channel info's hash code as a decimal string.
        sceneKey = String.valueOf(channelModel.channelInfo.hashCode());
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        if (pageContext != null) {
            pageContext.removePageVisibleListener(pageListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SceneManager.getInstance().removeScene(sceneKey);
    }
}
