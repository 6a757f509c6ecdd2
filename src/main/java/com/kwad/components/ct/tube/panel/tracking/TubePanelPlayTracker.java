/*
 * Reports the current episode's show once per presenter instance, the first time the panel page
 * becomes visible. onBind adds the visibility listener only when panelParams has a page context,
 * onUnbind removes it, and onDestroy removes the scene key from SceneManager.
 */
package com.kwad.components.ct.tube.panel.tracking;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.report.CtTubeReporter;
import com.kwad.components.ct.tube.panel.base.TubePanelPresenterBase;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.core.visible.PageVisibleListener;
import com.kwad.sdk.internal.api.SceneImpl;

public final class TubePanelPlayTracker extends TubePanelPresenterBase {

    private PageContext pageContext;
    private SceneImpl mSceneImpl;
    /**
     * Never reset, not even in onUnbind, so rebinding the same instance does not report the show
     * again.
     */
    private boolean reported;

    private final PageVisibleListener playListener = new PageVisibleListener() {
        @Override
        public final void onPageVisible() {
            if (!reported) {
                reported = true;
                CtTubeReporter.getInstance().reportEpisodeShow(mSceneImpl, panelParams.episode.mTubeEpisode);
            }
        }

        @Override
        public final void onPageInvisible() {
        }
    };
    private String sceneKey;

    @Override
    public final void onBind() {
        super.onBind();
        this.pageContext = panelParams.pageContext;
        if (this.pageContext == null) {
            return;
        }
        this.pageContext.addPageVisibleListener(playListener);
        this.mSceneImpl = panelParams.mSceneImpl;
        // String form of tubeInfo's hash code; it is set only when a page context exists.
        this.sceneKey = String.valueOf(panelParams.tubeInfo.hashCode());
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        if (pageContext != null) {
            // Guarded because onBind returns before adding the listener when there is no page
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
