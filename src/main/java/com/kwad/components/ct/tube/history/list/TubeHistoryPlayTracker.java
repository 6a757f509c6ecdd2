/*
 * Reports page enter, re-enter and stay time for the history page using the page context's
 * visibility callbacks. onBind adds the listener only when historyParams carries a page context,
 * onUnbind removes it, and onDestroy removes this page's scene from SceneManager by its key.
 */
package com.kwad.components.ct.tube.history.list;

import android.os.SystemClock;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.report.CtTubeReporter;
import com.kwad.components.ct.tube.history.base.TubeHistoryPresenter;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.core.visible.PageVisibleListener;
import com.kwad.sdk.internal.api.SceneImpl;

public final class TubeHistoryPlayTracker extends TubeHistoryPresenter {

    private PageContext pageContext;
    private SceneImpl mSceneImpl;
    private boolean playReported;
    /**
     * elapsedRealtime of the last time the page became visible; 0 means no visible interval is
     * open.
     */
    private long playStartTime;
    private final PageVisibleListener playListener = new PageVisibleListener() {
        @Override
        public final void onPageVisible() {
            // The first time the page shows is reported apart from later returns
            if (!playReported) {
                playReported = true;
                CtTubeReporter.getInstance().reportPageEnter(mSceneImpl);
            } else {
                CtTubeReporter.getInstance().reportPageReenter(mSceneImpl);
            }
            // Restarted on every show, so each stay time covers a single visible interval.
            playStartTime = SystemClock.elapsedRealtime();
        }

        @Override
        public final void onPageInvisible() {
            // Skips reporting when the page hides without a recorded show. Resetting to 0 keeps a
            // repeated hide from reporting twice. Example: visible at 10000 ms and hidden at 13500
            // ms reports 3500 ms.
            if (playStartTime > 0) {
                long durationMs = SystemClock.elapsedRealtime() - playStartTime;
                CtTubeReporter.getInstance().reportPageStayTime(mSceneImpl, durationMs);
                playStartTime = 0;
            }
        }
    };
    /**
     * String form of historyScene's hash code, used only as the key passed to removeScene.
     */
    private String sceneKey;

    @Override
    public final void onBind() {
        super.onBind();
        this.pageContext = historyParams.pageContext;
        if (this.pageContext == null) {
            // On this early return, mSceneImpl and sceneKey stay unset.
            return;
        }
        this.pageContext.addPageVisibleListener(playListener);
        this.mSceneImpl = historyParams.mSceneImpl;
        this.sceneKey = String.valueOf(historyParams.historyScene.hashCode());
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        if (pageContext != null) {
            // The null check matches onBind, which never adds the listener when there is no page
            // context.
            pageContext.removePageVisibleListener(playListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SceneManager.getInstance().removeScene(sceneKey);
    }
}
