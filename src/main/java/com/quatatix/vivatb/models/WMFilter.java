package com.quatatix.vivatb.models;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Strategies of the listed networks, or whose eCPM is under the floor, are not loaded. */
public class WMFilter {
    private final Set<Integer> excludedNetworks = new HashSet<>();
    private final double minEcpm;

    public WMFilter(Collection<Integer> excludedNetworks, double minEcpm) {
        if (excludedNetworks != null) this.excludedNetworks.addAll(excludedNetworks);
        this.minEcpm = minEcpm;
    }

    public boolean excludes(int networkId) {
        return excludedNetworks.contains(networkId);
    }

    public double getMinEcpm() {
        return minEcpm;
    }
}
