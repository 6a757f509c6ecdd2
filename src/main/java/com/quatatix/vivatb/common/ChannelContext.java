/*
 * Holds one load session and a preload flag that callers may change later. The adapter holder is
 * not stored; each call reads it from the shared WindMillAd instance, so every context sees the
 * same holder.
 */
package com.quatatix.vivatb.common;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

/** What a PreloadManager sees of its session: the mode, the session, the adapter holder. */
public class ChannelContext {
    public boolean preloadMode;
    private final LoadSession loadSession;

    public ChannelContext(LoadSession loadSession, boolean preloadMode) {
        this.loadSession = loadSession;
        this.preloadMode = preloadMode;
    }

    public LoadSession getLoadSession() {
        return loadSession;
    }

    public AdapterHolder getAdapterHolder() {
        return WindMillAd.sharedAds().getAdapterHolder();
    }

    public void onStrategyTimeout(AdStrategy strategy, WMAdapterError error) {
        // With a null session the timeout is dropped without any report.
        if (loadSession != null) loadSession.onStrategyTimeout(strategy, error);
    }
}
