package com.kwad.components.ct.tube.channel;

/** How a tube page was opened: its page scene and the host's tube parameters. */
public class TubePageData {
    public int mPageScene;
    public TubeParam mTubeParam = new TubeParam();

    public static class TubeParam {
        public boolean showTitleBar;
    }
}
