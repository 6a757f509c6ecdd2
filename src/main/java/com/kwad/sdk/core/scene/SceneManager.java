package com.kwad.sdk.core.scene;

import com.kwad.sdk.internal.api.SceneImpl;

import java.util.HashMap;
import java.util.Map;

/** The scenes of the open content pages, by key. */
public class SceneManager {
    private static final SceneManager INSTANCE = new SceneManager();
    private final Map<String, SceneImpl> scenes = new HashMap<>();

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    /** The scene kept under key, made with posId when there is none. */
    public synchronized SceneImpl obtainScene(String key, long posId) {
        SceneImpl scene = scenes.get(key);
        if (scene == null) {
            scene = new SceneImpl(posId);
            scenes.put(key, scene);
        }
        return scene;
    }

    public synchronized void removeScene(String key) {
        scenes.remove(key);
    }
}
