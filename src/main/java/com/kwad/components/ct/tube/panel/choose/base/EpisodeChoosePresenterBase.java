/*
 * Base for episode-choosing presenters. Like the panel base, it reads the caller context as
 * TubePanelParams, stored here as episodeParams.
 */
package com.kwad.components.ct.tube.panel.choose.base;

import com.kwad.components.ct.tube.panel.base.TubePanelParams;
import com.kwad.sdk.mvp.Presenter;

public class EpisodeChoosePresenterBase extends Presenter {
    protected TubePanelParams episodeParams;

    @Override
    public void onBind() {
        super.onBind();
        episodeParams = (TubePanelParams) getCallerContext();
    }
}
