package com.kwad.components.ct.tube.channel.home.request;

import com.kwad.components.ct.response.model.tube.TubeInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A page of a tube list: its title (may be empty), its tubes, and whether more pages follow. */
public class TubeChannelResultData {
    public String title;
    public final List<TubeInfo> tubeInfoList = new ArrayList<>();
    public boolean hasMore;

    public TubeChannelResultData(JSONObject json) {
        title = json.optString("title", null);
        hasMore = json.optBoolean("hasMore");
        JSONArray tubes = json.optJSONArray("tubes");
        for (int i = 0; tubes != null && i < tubes.length(); i++) {
            tubeInfoList.add(TubeInfo.parse(tubes.optJSONObject(i)));
        }
    }
}
