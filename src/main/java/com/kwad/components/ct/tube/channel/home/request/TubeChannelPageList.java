/*
 * Adapts the content service to PageList for one tube list. Each page request goes through
 * ContentRequest with the list name given at construction, and the JSON answer is parsed into
 * TubeChannelResultData.
 */
package com.kwad.components.ct.tube.channel.home.request;

import android.content.Context;

import com.kwad.components.ct.request.ContentRequest;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.sdk.lib.pagelist.PageList;

import java.util.List;

/** The pages of a tube list (a channel, or the history) from the content service. */
public class TubeChannelPageList extends PageList<TubeChannelResultData, TubeInfo> {
    private final Context context;
    private final String list;

    public TubeChannelPageList(Context context, String list) {
        this.context = context;
        this.list = list;
    }

    @Override
    protected TubeChannelResultData requestPage(int pageIndex) throws LoadError {
        // A LoadError from ContentRequest propagates to PageList, which reports it to observers.
        return new TubeChannelResultData(ContentRequest.request(context, list, pageIndex));
    }

    @Override
    protected List<TubeInfo> getPageItems(TubeChannelResultData page) {
        return page.tubeInfoList;
    }

    @Override
    protected boolean hasMoreAfter(TubeChannelResultData page) {
        // The page's hasMore flag, false when absent, stops PageList.load from requesting further
        // pages.
        return page.hasMore;
    }
}
