/*
 * Base for history page presenters. onBind casts the caller context to TubeHistoryParams and
 * stores it as historyParams.
 */
package com.kwad.components.ct.tube.history.base;

import com.kwad.sdk.mvp.Presenter;

public class TubeHistoryPresenter extends Presenter {
    protected TubeHistoryParams historyParams;

    @Override
    public void onBind() {
        super.onBind();
        historyParams = (TubeHistoryParams) getCallerContext();
    }
}
