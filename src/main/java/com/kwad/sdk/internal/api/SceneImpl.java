package com.kwad.sdk.internal.api;

/** The scene a content page was opened with: its position id. */
public class SceneImpl {
    public final long posId;

    public SceneImpl(long posId) {
        this.posId = posId;
    }
}
