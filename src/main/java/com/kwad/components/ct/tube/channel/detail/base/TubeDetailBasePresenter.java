/*
 * Base for tube detail presenters. onBind casts the caller context to TubeChannelCallerContext, so
 * binding with any other context type throws ClassCastException.
 */
package com.kwad.components.ct.tube.channel.detail.base;

import com.kwad.components.ct.tube.channel.TubeChannelCallerContext;
import com.kwad.sdk.mvp.Presenter;

public class TubeDetailBasePresenter extends Presenter {
    protected TubeChannelCallerContext channelModel;

    @Override
    public void onBind() {
        super.onBind();
        channelModel = (TubeChannelCallerContext) getCallerContext();
    }
}
