/*
 * Base for home page presenters. channelModel is set in onBind after super and stays null before
 * binding.
 */
package com.kwad.components.ct.tube.channel.home.base;

import com.kwad.components.ct.tube.channel.TubeChannelCallerContext;
import com.kwad.sdk.mvp.Presenter;

public class TubeHomeBasePresenter extends Presenter {
    protected TubeChannelCallerContext channelModel;

    @Override
    public void onBind() {
        super.onBind();
        channelModel = (TubeChannelCallerContext) getCallerContext();
    }
}
