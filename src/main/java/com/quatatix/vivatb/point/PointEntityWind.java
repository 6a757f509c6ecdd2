package com.quatatix.vivatb.point;

import org.json.JSONObject;

/** One report point; PointReporter fills it from its arguments and writes it to the log. */
public class PointEntityWind {
    private final JSONObject data = new JSONObject();

    public void put(String key, Object value) {
        try {
            if (value != null) data.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public void setExecution_scene(String executionScene) {
        put("execution_scene", executionScene);
    }

    public void setLoad_id(String loadId) {
        put("load_id", loadId);
    }

    public String get(String key) {
        return data.optString(key, null);
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
