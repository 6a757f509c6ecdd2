/*
 * Robolectric tests load this network's interstitial and banner adapters through a LoadSession and
 * check the price, the image served, listener events and destroyAd. start clears the log, builds
 * an activity and reads the strategy.json asset. It then sets three extra placements built with
 * GroMoreAdaptersTest.placement, and only after that starts the SDK and idles the looper.
 */
package com.quatatix.toutiao;

import static com.quatatix.gromore.GroMoreAdaptersTest.idle;
import static com.quatatix.gromore.GroMoreAdaptersTest.logged;
import static com.quatatix.gromore.GroMoreAdaptersTest.placement;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.quatatix.gromore.GroMoreAdaptersTest;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TouTiaoAdaptersTest {
    private Activity activity;
    /**
     * JUnit makes a new test instance per method, so events start empty in each test; the loop in
     * failedLoadsReachTheSession must clear it itself between placements.
     */
    private final GroMoreAdaptersTest.Recorder recorder = new GroMoreAdaptersTest.Recorder();

    @Before
    public void start() throws Exception {
        ShadowLog.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindMillAd ads = WindMillAd.sharedAds();
        ads.setLocalStrategyAssetPath(activity, "strategy.json");
        ads.setLocalStrategy("{\"placements\": ["
                + placement("tt_interstitial_nofill", 4, 13, "TouTiaoNIAdapter", "none", 1, "") + ","
                + placement("tt_banner_nofill", 7, 13, "TouTiaoNBAdapter", "none", -1, "") + ","
                + placement("tt_interstitial_big", 4, 13, "TouTiaoNIAdapter", "tt_interstitial", 0, ", \"hbResponse\": \"bid\"") + "]}");
        ads.startWithAppId(activity, "test-app");
        idle();
    }

    /**
     * Builds a session with an empty options map, starts the load and idles, so the load outcome
     * is already in recorder on return.
     */
    private LoadSession load(String placementId) {
        LoadSession session = new LoadSession(activity, new WindMillAdRequest(placementId, "user", new HashMap<String, Object>()), recorder);
        session.loadAd();
        idle();
        return session;
    }

    /**
     * The result adapter's channel object must be a TTFeedAd or the cast throws; the width of its
     * first image shows which image the network served.
     */
    private static int imageWidth(LoadSession session) {
        return ((TTFeedAd) session.getResultAdapter().getChannelObject()).getImageList().get(0).getWidth();
    }

    @Test
    public void interstitialBidsLoadsShowsAndReportsEvents() {
        LoadSession session = load("toutiao_interstitial");
        assertEquals(1100, session.getResultStrategy().getPrice(), 0.001);
        // A plain load serves a 228-wide image, while tt_interstitial_big, whose channel carries
        // an hbResponse of bid, gets 690 from the same network slot.
        assertEquals(228, imageWidth(session));
        session.show(activity, null);
        // The helper drives the interstitial page, and the CLICK, CLICK_DOWNLOAD and CLOSE events
        // after SHOW come from it.
        GroMoreAdaptersTest.showInterstitialActivity(activity);
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLICK_DOWNLOAD", "CLOSE"), recorder.events);
        assertTrue(logged("TTAdSdk", "win "));
        session.getResultAdapter().destroyAd();
        assertFalse(session.isReady());
    }

    @Test
    public void serverBidLoadsTheBigImage() {
        LoadSession session = load("tt_interstitial_big");
        assertEquals(690, imageWidth(session));
    }

    @Test
    public void bannerRendersBeforeLoadSuccessAndReportsEvents() {
        LoadSession session = load("toutiao_banner");
        assertEquals(1000, session.getResultStrategy().getPrice(), 0.001);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        session.show(activity, container);
        idle();
        FrameLayout frame = (FrameLayout) ((FrameLayout) container.getChildAt(0)).getChildAt(0);
        ((ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        frame.getChildAt(1).performClick();
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), recorder.events);
        session.getResultAdapter().destroyAd();
        assertFalse(session.isReady());
    }

    @Test
    public void failedLoadsReachTheSession() {
        // Both placements point at network placementId none; each must end with exactly one error
        // event and a 20001 entry logged under the WindMillPoint tag.
        for (String placement : new String[]{"tt_interstitial_nofill", "tt_banner_nofill"}) {
            recorder.events.clear();
            ShadowLog.clear();
            load(placement);
            assertEquals(placement, Collections.singletonList("error"), recorder.events);
            assertTrue(placement, logged("WindMillPoint", "20001"));
        }
    }
}
