/*
 * Pages a tube's episode list from the content service. The raw JSON answer is kept as the page
 * type, and its episodes array is parsed into CtAdTemplate items.
 */
package com.kwad.components.ct.tube.panel.choose.request;

import android.content.Context;

import com.kwad.components.ct.request.ContentRequest;
import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.sdk.lib.pagelist.PageList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The pages of a tube's episode list ("episodes/" + tube id) from the content service. */
public class TubeEpisodePageList extends PageList<JSONObject, CtAdTemplate> {
    private final Context context;
    private final long tubeId;

    public TubeEpisodePageList(Context context, long tubeId) {
        this.context = context;
        this.tubeId = tubeId;
    }

    @Override
    protected JSONObject requestPage(int pageIndex) throws LoadError {
        // For tubeId 12 the list name is episodes/12.
        return ContentRequest.request(context, "episodes/" + tubeId, pageIndex);
    }

    @Override
    protected List<CtAdTemplate> getPageItems(JSONObject page) {
        List<CtAdTemplate> episodes = new ArrayList<>();
        // A missing episodes array gives an empty page rather than an error, and PageList still
        // moves on to the next page index.
        JSONArray array = page.optJSONArray("episodes");
        for (int i = 0; array != null && i < array.length(); i++) {
            episodes.add(CtAdTemplate.parse(array.optJSONObject(i)));
        }
        return episodes;
    }

    @Override
    protected boolean hasMoreAfter(JSONObject page) {
        // An absent hasMore reads as false, which ends paging after this page.
        return page.optBoolean("hasMore");
    }
}
