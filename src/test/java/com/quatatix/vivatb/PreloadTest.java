/*
 * Checks preloading through the mediation session. Priority channels are started on the main
 * looper, and starting stops after the first success. A later session on the same placement is
 * then served from that preloaded result. The tests move time forward with idle() and read the
 * load log that ScriptedRewardAdapter shares across instances, plus report lines captured by
 * Robolectric's ShadowLog. The second test pins the default load timeouts of two placements and a
 * channel's own loadTimeout.
 */
package com.quatatix.vivatb;

import com.quatatix.vivatb.utils.PointReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import static com.quatatix.vivatb.MediationTestSupport.ch;
import static com.quatatix.vivatb.MediationTestSupport.idle;
import static com.quatatix.vivatb.MediationTestSupport.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreloadTest {
    /**
     * Passed to ch() as the channel's extra JSON text; it adds a "priority" field set to true.
     */
    private static final String PRIORITY = ",\"priority\":true";

    @Before
    public void setUp() throws Exception {
        MediationTestSupport.reset();
    }

    @Test
    public void priorityStrategiesFillFreeSlotsUntilOneSucceeds() throws Exception {
        // One plain channel b1 and four priority channels: p1 scripted to fail, p2 to never
        // answer, p3 and p4 to succeed at once.
        placement("pre", 4, "sequential", 3, ch("b1", "wait", ""), ch("p1", "fail", PRIORITY), ch("p2", "wait", PRIORITY),
                ch("p3", "ok", PRIORITY), ch("p4", "ok", PRIORITY));
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("pre");
        r.session.preload();
        // preload() starts nothing by itself; loads run only once the main looper is idled.
        assertEquals(Arrays.asList(), ScriptedRewardAdapter.loads);
        idle(0);
        // The test expects b1, p1, p2 and p3 to start, and p3's success to end the run, so p4 is
        // never started.
        assertEquals(Arrays.asList("b1", "p1", "p2", "p3"), ScriptedRewardAdapter.loads);
        assertEquals(Collections.singletonList("loaded p3"), r.events);
        // Even after 15 s more, no further channel is started once one has succeeded.
        idle(15000);
        assertEquals(4, ScriptedRewardAdapter.loads.size());

        // The error report for p1 must carry execution scene 0 and this session's load id.
        String loadId = r.session.getAdInfo().getLoadId();
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PointReporter.LOG_TAG)) {
            if (item.msg.contains("slot_p1") && item.msg.contains("\"category\":\"error\"")) {
                assertTrue(item.msg, item.msg.contains("\"execution_scene\":\"0\"") && item.msg.contains(loadId));
                found = true;
            }
        }
        assertTrue(found);

        // A second session on the same placement must get p3's result without any new adapter
        // load.
        MediationTestSupport.Recorder later = new MediationTestSupport.Recorder("pre");
        later.session.loadAd();
        idle(0);
        assertEquals(Collections.singletonList("loaded p3"), later.events);
        assertEquals(4, ScriptedRewardAdapter.loads.size());
    }

    @Test
    public void timeoutsStartTheNext() throws Exception {
        // s2 carries its own loadTimeout of 500 ms; s1 and s3 use the placement default.
        placement("splash", 2, "sequential", 1, ch("s1", "wait", PRIORITY), ch("s2", "wait", PRIORITY + ",\"loadTimeout\":500"),
                ch("s3", "wait", PRIORITY));
        new MediationTestSupport.Recorder("splash").session.preload();
        // s2 must not start until exactly 3000 ms: nothing at 2999 ms, then s2 after one more ms.
        idle(2999);
        assertEquals(Collections.singletonList("s1"), ScriptedRewardAdapter.loads);
        idle(1);
        assertEquals(Arrays.asList("s1", "s2"), ScriptedRewardAdapter.loads);
        // s2's own 500 ms timeout starts s3.
        idle(500);
        assertEquals(Arrays.asList("s1", "s2", "s3"), ScriptedRewardAdapter.loads);

        // The load log is static and would otherwise still hold the splash loads.
        ScriptedRewardAdapter.loads.clear();
        placement("inter", 4, "sequential", 1, ch("i1", "wait", PRIORITY), ch("i2", "wait", PRIORITY));
        new MediationTestSupport.Recorder("inter").session.preload();
        // For this placement the next channel starts at 15000 ms, not at 14999 ms.
        idle(14999);
        assertEquals(Collections.singletonList("i1"), ScriptedRewardAdapter.loads);
        idle(1);
        assertEquals(Arrays.asList("i1", "i2"), ScriptedRewardAdapter.loads);
    }
}
