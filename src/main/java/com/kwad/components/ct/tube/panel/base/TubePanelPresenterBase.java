/*
 * Base for tube panel presenters. onBind stores the caller context as TubePanelParams.
 */
package com.kwad.components.ct.tube.panel.base;

import com.kwad.sdk.mvp.Presenter;

public class TubePanelPresenterBase extends Presenter {
    protected TubePanelParams panelParams;

    @Override
    public void onBind() {
        super.onBind();
        panelParams = (TubePanelParams) getCallerContext();
    }
}
