/*
 * Holds a list of per-network init settings, each with a network id, app id and app key. The
 * builder collects entries in the order they are added, and build copies them, so later additions
 * to the builder do not change a config already built.
 */
package com.quatatix.vivatb;

import java.util.ArrayList;
import java.util.List;

public class WMNetworkConfig {
    private final List<WMAdnInit> initConfigs;

    private WMNetworkConfig(List<WMAdnInit> initConfigs) {
        this.initConfigs = initConfigs;
    }

    public List<WMAdnInit> getInitConfigs() {
        return initConfigs;
    }

    public interface WMAdnInit {
        int getAdnId();

        String getAppId();

        String getAppKey();
    }

    public static class Builder {
        private final List<WMAdnInit> configs = new ArrayList<>();

        public Builder addInitConfig(WMAdnInit init) {
            configs.add(init);
            return this;
        }

        public WMNetworkConfig build() {
            return new WMNetworkConfig(new ArrayList<>(configs));
        }
    }
}
