/*
 * Mutable episode fields, filled by CtAdTemplate.parse.
 */
package com.kwad.components.ct.response.model.tube;

public class TubeEpisode {
    public long tubeId;
    public int episodeNumber;
    public String name;
}
