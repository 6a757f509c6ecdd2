package com.kwad.components.ct.tube.history.base;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.widget.recycler.HeaderFooterAdapter;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;

/** What the history page hands its presenters; historyScene is the scene it was opened with. */
public class TubeHistoryParams {
    public PageContext pageContext;
    public PageList<?, TubeInfo> pageList;
    public RecyclerAdapter<TubeInfo, ?> dataList;
    public HeaderFooterAdapter footerAdapter;
    public SceneImpl mSceneImpl;
    public SceneImpl historyScene;
}
