/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.model): extra options of a native ad request. */
package com.kwad.sdk.api.model;

public class NativeAdExtraData {
    public boolean enableShake;

    public void setEnableShake(boolean enableShake) {
        this.enableShake = enableShake;
    }
}
