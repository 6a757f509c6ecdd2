package com.kwad.components.ct.tube.panel.base;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;

/** What a tube's panel hands its presenters: the tube, the episode playing, the episode list. */
public class TubePanelParams {
    public PageContext pageContext;
    public SceneImpl mSceneImpl;
    public TubeInfo tubeInfo;
    public CtAdTemplate episode;
    public PageList<?, CtAdTemplate> pageList;
    public RecyclerAdapter<CtAdTemplate, ?> dataList;
}
