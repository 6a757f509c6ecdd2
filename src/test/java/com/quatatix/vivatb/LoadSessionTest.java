/*
 * Tests how LoadSession schedules a placement's channels in sequential, split and grouped modes,
 * skips filtered or unloadable ones, waits for bidders and reports the result. Each test builds
 * the placement with MediationTestSupport, whose ScriptedRewardAdapter loads by the channel's
 * result param and records each load and bid notice. The test then idles the simulated looper and
 * checks the load order, the events, and each strategy's backup level and index.
 */
package com.quatatix.vivatb;

import android.app.Activity;

import com.quatatix.vivatb.models.WMFilter;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.quatatix.vivatb.MediationTestSupport.ch;
import static com.quatatix.vivatb.MediationTestSupport.idle;
import static com.quatatix.vivatb.MediationTestSupport.placement;
import static com.quatatix.vivatb.MediationTestSupport.strategy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoadSessionTest {
    @Before
    public void setUp() throws Exception {
        MediationTestSupport.reset();
    }

    /**
     * Formats each named strategy as name:backupLevel/backupIndex, for example s3:1/3, joined by
     * spaces.
     */
    private static String levels(LoadSession session, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            AdStrategy s = strategy(session, n);
            sb.append(n).append(':').append(s.getBackupLevel()).append('/').append(s.getBackupIndex()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sequentialFailuresStartTheNextAtHigherLevels() throws Exception {
        // With limit 3, s1 to s3 start at level 1 with indices 1 to 3. Each failure starts one
        // more channel a level up: s1 failing starts s4 at 2/4, and s2 failing starts s5 at 3/5.
        // The three waiting channels leave nothing reported.
        placement("p", 4, "sequential", 3, ch("s1", "fail", ""), ch("s2", "fail", ""), ch("s3", "wait", ""),
                ch("s4", "wait", ""), ch("s5", "wait", ""));
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("p");
        r.session.loadAd();
        idle(0);
        assertEquals(Arrays.asList("s1", "s2", "s3", "s4", "s5"), ScriptedRewardAdapter.loads);
        assertEquals("s3:1/3 s4:2/4 s5:3/5", levels(r.session, "s3", "s4", "s5"));
        assertTrue(r.events.isEmpty());
    }

    @Test
    public void splitStartsTheNextGroupWhenOneIsDone() throws Exception {
        // Groups hold 3 channels. s1 and s2 fail but s3 never answers, so the next group waits
        // until idle(15000). s4 to s6 then run at level 2 with indices 1 to 3; after another 15 s,
        // s7 starts at 3/1 and its load is reported.
        placement("p", 4, "split", 3, ch("s1", "fail", ""), ch("s2", "fail", ""), ch("s3", "wait", ""),
                ch("s4", "wait", ""), ch("s5", "wait", ""), ch("s6", "wait", ""), ch("s7", "ok", ""));
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("p");
        r.session.loadAd();
        idle(0);
        assertEquals(Arrays.asList("s1", "s2", "s3"), ScriptedRewardAdapter.loads);
        idle(15000);
        assertEquals(Arrays.asList("s1", "s2", "s3", "s4", "s5", "s6"), ScriptedRewardAdapter.loads);
        assertEquals("s4:2/1 s6:2/3", levels(r.session, "s4", "s6"));
        idle(15000);
        assertEquals("s7:3/1", levels(r.session, "s7"));
        assertEquals(Collections.singletonList("loaded s7"), r.events);
    }

    @Test
    public void groupedFollowsAdjacentKeysThenFailsWhenAllFail() throws Exception {
        // Runs of equal adjacent keys form the groups: s1 and s2 at level 1, and s3 alone at level
        // 2. The six A's after B are split, with s4 to s8 at level 3 and s9 at level 4. All nine
        // fail, so the session reports ERROR_AD_LOAD_FAIL_ALL.
        String[] keys = {"A", "A", "B", "A", "A", "A", "A", "A", "A"};
        String[] channels = new String[keys.length];
        for (int i = 0; i < keys.length; i++) channels[i] = ch("s" + (i + 1), "fail", ",\"groupKey\":\"" + keys[i] + "\"");
        placement("p", 4, "grouped", 0, channels);
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("p");
        r.session.loadAd();
        idle(0);
        assertEquals("s2:1/2 s3:2/1 s4:3/1 s8:3/5 s9:4/1", levels(r.session, "s2", "s3", "s4", "s8", "s9"));
        assertEquals(9, ScriptedRewardAdapter.loads.size());
        assertEquals(Collections.singletonList("error ERROR_AD_LOAD_FAIL_ALL"), r.events);
    }

    @Test
    public void filteredAndUnloadableStrategiesStartBackups() throws Exception {
        // The filter drops network 101 and, with 10 as its second value, drops cheap at ecpm 5
        // while ecpm 20 passes. noclass names no loadable adapter class, and network 55 is not
        // configured. With limit 1, each of the four failures starts the next channel, so good
        // loads alone at 5/5.
        placement("p", 4, "sequential", 1,
                ch("excluded", "ok", ",\"networkId\":101"),
                ch("cheap", "ok", ",\"ecpm\":\"5\""),
                ch("noclass", "ok", ",\"ecpm\":\"20\",\"adapter\":\"com.example.Missing\""),
                ch("unknown_network", "ok", ",\"ecpm\":\"20\",\"networkId\":55"),
                ch("good", "ok", ",\"ecpm\":\"20\""));
        WindMillAdRequest request = new WindMillAdRequest("p", "user", null);
        request.setFilter(new WMFilter(Collections.singleton(101), 10));
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder(request);
        LoadSession session = r.session;
        session.loadAd();
        idle(0);
        assertEquals(Collections.singletonList("loaded good"), r.events);
        assertEquals(WindMillError.ERROR_AD_FILTERED.getErrorCode(), strategy(session, "excluded").getLoadError().getErrorCode());
        assertEquals(WindMillError.ERROR_AD_FILTERED.getErrorCode(), strategy(session, "cheap").getLoadError().getErrorCode());
        assertEquals(WindMillError.ERROR_AD_ADAPTER_NOT_FOUND.getErrorCode(), strategy(session, "noclass").getLoadError().getErrorCode());
        assertEquals(WindMillError.ERROR_AD_NETWORK_NOT_CONFIG.getErrorCode(), strategy(session, "unknown_network").getLoadError().getErrorCode());
        assertEquals(Collections.singletonList("good"), ScriptedRewardAdapter.loads);
        assertEquals("good:5/5", levels(session, "good"));
    }

    @Test
    public void resultWaitsForBiddersAndTakesTheHighestBid() throws Exception {
        // The waterfall channel and bidder load at once, but nothing is reported until late_bidder
        // answers after 500 ms with 30. It wins, and its eCpm param becomes 30. The bid notices
        // tell bidder it lost to 30 and late_bidder it won at 30.
        placement("p", 4, "sequential", 3,
                ch("waterfall", "ok", ",\"ecpm\":\"10\""),
                ch("late_bidder", "delay500:30", ",\"biddingType\":1"),
                ch("bidder", "ok:20", ",\"biddingType\":1"));
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("p");
        r.session.loadAd();
        idle(0);
        assertTrue(r.events.isEmpty());
        idle(500);
        assertEquals(Collections.singletonList("loaded late_bidder"), r.events);
        assertEquals("30", strategy(r.session, "late_bidder").getAdParams().get("eCpm"));
        assertEquals("30", r.session.getResultStrategy().getBidPrice().getPrice());
        assertEquals(Arrays.asList("bidder loss 30 1", "late_bidder win 30 null"), ScriptedRewardAdapter.bids);
    }

    @Test
    public void unknownPlacementFails() {
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("nowhere");
        r.session.loadAd();
        idle(0);
        assertEquals(Collections.singletonList("error ERROR_AD_PLACEMENT_NOT_FOUND"), r.events);
    }

    @Test
    public void callersOwnRewardAdapterLoadsShowsAndRewards() throws Exception {
        // adType 1 with one channel: showing drives the scripted adapter's reward flow, and each
        // event carries the network placement id slot_mine.
        placement("reward", 1, "sequential", 1, ch("mine", "ok", ""));
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("reward");
        r.session.loadAd();
        idle(0);
        assertTrue(r.session.isReady());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        r.session.show(activity, null);
        idle(0);
        assertEquals(Arrays.asList("loaded mine", "SHOW slot_mine", "REWARD slot_mine true", "PLAY_END slot_mine",
                "CLOSE slot_mine"), r.events);
        r.session.destroy();
        assertFalse(r.session.isReady());
    }
}
