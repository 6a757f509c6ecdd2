/*
 * A plain mutable holder shared by the tube channel presenters, which fetch it as their caller
 * context when they bind.
 */
package com.kwad.components.ct.tube.channel;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.home.request.TubeChannelResultData;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.widget.recycler.HeaderFooterAdapter;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;

/** What a tube channel page (home or detail) hands its presenters. */
public class TubeChannelCallerContext {
    public PageContext pageContext;
    /**
     * Loads the channel's tube pages as TubeChannelResultData and collects TubeInfo items.
     */
    public PageList<TubeChannelResultData, TubeInfo> pager;
    public RecyclerAdapter<TubeInfo, ?> adapter;
    public HeaderFooterAdapter footerAdapter;
    public SceneImpl mSceneImpl;
    public TubeChannelInfo channelInfo;
    /**
     * Created eagerly, so presenters can read pageData without a null check. The other fields stay
     * null until the page sets them.
     */
    public TubePageData pageData = new TubePageData();
}
