/*
 * One tube's id and name, parsed leniently from JSON: missing fields become 0 and an empty string.
 */
package com.kwad.components.ct.response.model.tube;

import org.json.JSONObject;

public class TubeInfo {
    public long tubeId;
    public String name;

    public static TubeInfo parse(JSONObject json) {
        TubeInfo info = new TubeInfo();
        info.tubeId = json.optLong("tubeId");
        info.name = json.optString("name");
        return info;
    }
}
