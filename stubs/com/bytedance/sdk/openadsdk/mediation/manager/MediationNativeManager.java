/* Stand-in for the GroMore mediation part of a feed ad: express or self-rendered, and the shown eCPM. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationNativeManager {
    private final boolean express;
    private final String ecpm;

    public MediationNativeManager(boolean express, String ecpm) {
        this.express = express;
        this.ecpm = ecpm;
    }

    public boolean isExpress() {
        return express;
    }

    public String getShowEcpm() {
        return ecpm;
    }
}
