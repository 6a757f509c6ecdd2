/*
 * Builds test placements in JSON for the shared WindMillAd and gives tests a recorder of listener
 * calls. Each channel uses network 100 and ScriptedRewardAdapter. Its network placement id is
 * slot_ plus the name, and its result param scripts the load.
 */
package com.quatatix.vivatb;

import android.os.Looper;

import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A fresh WindMillAd with test network 100 (no proxy), placements built from scripted channels. */
class MediationTestSupport {
    /**
     * The static field is cleared before sharedAds() is called again, and the scripted adapter's
     * static load and bid lists are emptied because they outlive a single test; network 101 serves
     * the filter test.
     */
    static void reset() throws Exception {
        Field a = WindMillAd.class.getDeclaredField("a");
        a.setAccessible(true);
        a.set(null, null);
        ScriptedRewardAdapter.loads.clear();
        ScriptedRewardAdapter.bids.clear();
        WindMillAd.sharedAds().setLocalStrategy("{\"networks\":[{\"networkId\":100},{\"networkId\":101}]}");
    }

    /**
     * more is appended raw inside the object, so it must start with a comma, as in ,"ecpm":"20";
     * tests pass networkId or adapter there to differ from the defaults.
     */
    static String ch(String name, String result, String more) {
        return "{\"name\":\"" + name + "\",\"networkId\":100,\"adapter\":\"com.quatatix.vivatb.ScriptedRewardAdapter\","
                + "\"placementId\":\"slot_" + name + "\",\"params\":{\"result\":\"" + result + "\"}" + more + "}";
    }

    static void placement(String id, int adType, String mode, int limit, String... channels) throws Exception {
        WindMillAd.sharedAds().setLocalStrategy("{\"placements\":[{\"placementId\":\"" + id + "\",\"adType\":" + adType
                + ",\"loadMode\":\"" + mode + "\",\"limit\":" + limit + ",\"channels\":[" + String.join(",", channels) + "]}]}");
    }

    /**
     * Runs tasks due within ms of simulated time; idle(0) runs only those already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the first strategy with that name, or null if none matches.
     */
    static AdStrategy strategy(LoadSession session, String name) {
        for (AdStrategy s : session.getStrategies()) if (s.getName().equals(name)) return s;
        return null;
    }

    /** Records what the caller hears. */
    static class Recorder implements LoadSession.AdListener {
        final List<String> events = new ArrayList<>();
        final LoadSession session;

        Recorder(String placementId) {
            this(new WindMillAdRequest(placementId, "user", null));
        }

        Recorder(WindMillAdRequest request) {
            session = new LoadSession(RuntimeEnvironment.getApplication(), request, this);
        }

        @Override
        public void onAdLoadSuccess(String placementId) {
            // Records the result strategy's name, not the placement id, for example loaded good.
            events.add("loaded " + session.getResultStrategy().getName());
        }

        @Override
        public void onAdLoadError(WindMillError error, String placementId) {
            events.add("error " + error.name());
        }

        @Override
        public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
            events.add(event + " " + info.getNetworkPlacementId() + (arg != null ? " " + arg : ""));
        }
    }
}
