/*
 * Wraps one parsed item of an episode list.
 */
package com.kwad.components.ct.response.model;

import com.kwad.components.ct.response.model.tube.TubeEpisode;

import org.json.JSONObject;

/** One item of an episode list: the episode it plays. */
public class CtAdTemplate {
    public TubeEpisode mTubeEpisode = new TubeEpisode();

    /**
     * Missing fields parse as 0, 0 and an empty string instead of failing. A null json throws
     * NullPointerException.
     */
    public static CtAdTemplate parse(JSONObject json) {
        CtAdTemplate template = new CtAdTemplate();
        template.mTubeEpisode.tubeId = json.optLong("tubeId");
        template.mTubeEpisode.episodeNumber = json.optInt("episodeNumber");
        template.mTubeEpisode.name = json.optString("name");
        return template;
    }
}
