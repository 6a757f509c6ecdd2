/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the init settings and their builder. */
package com.kwad.sdk.api;

public class SdkConfig {
    final String appId;
    final boolean debug;

    SdkConfig(Builder builder) {
        appId = builder.appId;
        debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
