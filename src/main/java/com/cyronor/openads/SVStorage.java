/*
 * One process-wide holder for the fetched SDK config.
 */
package com.cyronor.openads;

import org.json.JSONObject;

/** Keeps the SDK config that startWithAppId fetched. */
public class SVStorage {
    private static final SVStorage INSTANCE = new SVStorage();
    /**
     * Volatile, so a config stored on one thread is seen by readers on others. It stays null until
     * a fetch succeeds.
     */
    private volatile JSONObject config;

    public static SVStorage getInstance() {
        return INSTANCE;
    }

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
