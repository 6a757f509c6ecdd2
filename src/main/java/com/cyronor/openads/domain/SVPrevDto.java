package com.cyronor.openads.domain;

import java.util.List;

/** The placements to load ahead of their first show. */
public class SVPrevDto {
    public final List<String> placementIds;

    public SVPrevDto(List<String> placementIds) {
        this.placementIds = placementIds;
    }
}
