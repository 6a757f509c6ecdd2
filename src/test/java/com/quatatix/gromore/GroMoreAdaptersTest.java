/*
 * Exercises the network-22 adapters for splash, interstitial, banner, and native feed and express
 * ads through LoadSession in Robolectric. It also checks the bid notices written to another
 * network's log, network init callbacks, failed loads and a bid floor. Before each test, the
 * shared WindMillAd instance gets the strategy.json asset plus an inline strategy built with
 * placement() and channel(), then it is started and the looper idled. Tests load through load(),
 * which drains the main looper so the Recorder already holds the load result; they then show,
 * click and compare the Recorder's event list.
 */
package com.quatatix.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.quatatix.vivatb.WMNetworkConfig;
import com.quatatix.vivatb.WMNetworkInitListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroMoreAdaptersTest {
    /** What the session tells the app, in order. */
    public static class Recorder implements LoadSession.AdListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdLoadSuccess(String placementId) {
            events.add("loaded");
        }

        @Override
        public void onAdLoadError(WindMillError error, String placementId) {
            events.add("error");
        }

        @Override
        public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
            events.add(event.name());
        }
    }

    private Activity activity;
    private final Recorder recorder = new Recorder();

    @Before
    public void start() throws Exception {
        // Starts from an empty log, so logged() sees only this test's output.
        ShadowLog.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindMillAd ads = WindMillAd.sharedAds();
        ads.setLocalStrategyAssetPath(activity, "strategy.json");
        // The nofill placements use slot "none". gro_splash_express and gro_feed_of_express put a
        // native-express slot into a splash and a feed placement. gro_over_floor passes a bidFloor
        // of 2000 in params. The last placement loads network 22 and network 13 sequentially.
        ads.setLocalStrategy("{\"placements\": ["
                + placement("gro_splash_nofill", 2, 22, "GroNSAdapter", "none", 1, "") + ","
                + placement("gro_splash_express", 2, 22, "GroNSAdapter", "gro_native_express", 1, "") + ","
                + placement("gro_interstitial_nofill", 4, 22, "GroNIAdapter", "none", 1, "") + ","
                + placement("gro_banner_nofill", 7, 22, "GroNBAdapter", "none", 1, "") + ","
                + placement("gro_native_nofill", 5, 22, "GroNativeAdAdapter", "none", 1, ", \"nativeType\": 1") + ","
                + placement("gro_feed_of_express", 5, 22, "GroNativeAdAdapter", "gro_native_express", 1, ", \"nativeType\": 1") + ","
                + placement("gro_over_floor", 4, 22, "GroNIAdapter", "gro_interstitial", 1, ", \"params\": {\"bidFloor\": 2000}") + ","
                + "{\"placementId\": \"bytedance_bidding\", \"adType\": 4, \"loadMode\": \"sequential\", \"channels\": ["
                + channel(22, "GroNIAdapter", "gro_interstitial", 1, "") + "," + channel(13, "TouTiaoNIAdapter", "tt_interstitial", 1, "") + "]}]}");
        ads.startWithAppId(activity, "test-app");
        // Drains the looper so network init has finished before any test loads.
        idle();
    }

    /** A placement of the given ad type with one channel. */
    public static String placement(String id, int adType, int network, String adapter, String channelPlacement, int biddingType, String more) {
        // Example: placement("x", 4, 22, "GroNIAdapter", "s", 1, "") yields {"placementId": "x",
        // "adType": 4, "loadMode": "sequential", "channels": [one channel object]}.
        return "{\"placementId\": \"" + id + "\", \"adType\": " + adType + ", \"loadMode\": \"sequential\", \"channels\": ["
                + channel(network, adapter, channelPlacement, biddingType, more) + "]}";
    }

    public static String channel(int network, String adapter, String channelPlacement, int biddingType, String more) {
        // Network 22 maps to this package and any other id to the second adapter package. more is
        // appended raw inside the channel object, so when it is not empty it must begin with a
        // comma, as in ", \"nativeType\": 1".
        String pkg = network == 22 ? "com.quatatix.gromore." : "com.quatatix.toutiao.";
        return "{\"name\": \"" + adapter + "\", \"networkId\": " + network + ", \"adapter\": \"" + pkg + adapter
                + "\", \"placementId\": \"" + channelPlacement + "\", \"biddingType\": " + biddingType + more + "}";
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    LoadSession load(String placementId) {
        // Builds a fresh session per call but reuses the same recorder, and idles so the load
        // callbacks have arrived on return.
        LoadSession session = new LoadSession(activity, new WindMillAdRequest(placementId, "user", new HashMap<String, Object>()), recorder);
        session.loadAd();
        idle();
        return session;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Does a substring match over the messages logged under the tag, and returns false
            // when none match.
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The ad activity the interstitial started, shown, clicked on its title, then closed. */
    public static void showInterstitialActivity(Activity activity) {
        // The show must have started an activity; without one there is no intent and the next line
        // throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<?> page = Robolectric.buildActivity(loadClass(intent), intent).setup();
        idle();
        // The interstitial test expects this title click to give CLICK and CLICK_DOWNLOAD, and
        // tearing the page down to come before the CLOSE check.
        page.get().findViewById(com.quatatix.vivatb.R.id.tobid_interstitial_tittle_tv).performClick();
        page.pause().stop().destroy();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped in an AssertionError so callers need no checked exception and the test
            // simply fails.
            throw new AssertionError(e);
        }
    }

    @Test
    public void interstitialBidsLoadsShowsAndReportsEvents() {
        LoadSession session = load("gromore_interstitial");
        assertEquals(Collections.singletonList("loaded"), recorder.events);
        // Prices are compared as doubles with a tolerance; the same 1200 later comes back from
        // getGroEcpm formatted with two decimals.
        assertEquals(1200, session.getResultStrategy().getPrice(), 0.001);
        assertTrue(session.isReady());
        session.show(activity, null);
        showInterstitialActivity(activity);
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLICK_DOWNLOAD", "CLOSE"), recorder.events);
        assertEquals("1200.00", session.getResultAdapter().getGroEcpm());
        // The first entry of the C2S price info carries the same price.
        assertEquals(1200.0, session.getResultAdapter().getGroC2sPriceInfo().get(0));
        session.getResultAdapter().destroyAd();
        assertFalse(session.isReady());
    }

    /** A container on the activity's screen. */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void splashShowsInContainerAndReportsEvents() {
        LoadSession session = load("gromore_splash");
        assertEquals(1500, session.getResultStrategy().getPrice(), 0.001);
        FrameLayout container = container();
        session.show(activity, container);
        idle();
        // The chain is container, then adapter view, then inner frame, then the splash view that
        // gets clicked.
        View splashFrame = ((FrameLayout) ((FrameLayout) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
        splashFrame.performClick();
        // No close control is clicked; advancing the main looper six seconds is what the test
        // relies on for CLOSE to arrive and the container to empty.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), recorder.events);
        assertEquals(0, container.getChildCount());
        session.getResultAdapter().destroyAd();
        assertFalse(session.isReady());
    }

    @Test
    public void bannerRendersBeforeLoadSuccessAndReportsEvents() {
        LoadSession session = load("gromore_banner");
        assertEquals(900, session.getResultStrategy().getPrice(), 0.001);
        FrameLayout container = container();
        session.show(activity, container);
        idle();
        // Inside this frame, child 0 wraps the ad view clicked for CLICK, and child 1 is clicked
        // as the close control.
        FrameLayout frame = (FrameLayout) ((FrameLayout) container.getChildAt(0)).getChildAt(0);
        ((android.view.ViewGroup) frame.getChildAt(0)).getChildAt(0).performClick();
        frame.getChildAt(1).performClick();
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), recorder.events);
        assertEquals(0, container.getChildCount());
        session.getResultAdapter().destroyAd();
        assertFalse(session.isReady());
    }

    @Test
    public void nativeFeedAndExpressBindToTheHostView() {
        for (String placement : new String[]{"gromore_native_feed", "gromore_native_express"}) {
            // The recorder is shared, so each placement starts with an empty list.
            recorder.events.clear();
            LoadSession session = load(placement);
            List<WMNativeAdData> list = session.getNativeAdDataList();
            assertEquals(1, list.size());
            FrameLayout container = container();
            View title = new View(activity);
            container.addView(title);
            // title is passed as the clickable view. For the feed it is clicked directly; the
            // express case clicks the container's second child, added by binding after title.
            list.get(0).bindViewForInteraction(activity, container, Collections.singletonList(title), null, null);
            idle();
            (placement.endsWith("express") ? container.getChildAt(1) : title).performClick();
            idle();
            assertEquals(placement, Arrays.asList("loaded", "SHOW", "CLICK"), recorder.events);
            // Express slots must yield ExpressNativeData, and feed slots must not.
            assertEquals(placement.endsWith("express"), list.get(0) instanceof ExpressNativeData);
            session.getResultAdapter().destroyAd();
            assertFalse(session.isReady());
        }
    }

    @Test
    public void failedLoadsReachTheSession() {
        // The first four placements use slot "none", and the last two load a native-express slot
        // into a splash or feed placement. All six must report error, but only the "none" ones log
        // 20001 under WindMillPoint.
        String[] placements = {"gro_splash_nofill", "gro_interstitial_nofill", "gro_banner_nofill", "gro_native_nofill",
                "gro_splash_express", "gro_feed_of_express"};
        for (String placement : placements) {
            recorder.events.clear();
            // Cleared per placement so the 20001 check sees only this load.
            ShadowLog.clear();
            LoadSession session = load(placement);
            assertEquals(placement, Collections.singletonList("error"), recorder.events);
            assertFalse(session.isReady());
            assertEquals(placement, placement.endsWith("nofill"), logged("WindMillPoint", "20001"));
        }
    }

    @Test
    public void aReloadThatGetsNoUsableAdLeavesNothingReady() throws Exception {
        String[][] reloads = {{"gromore_interstitial", "gro_native_express"}, {"gromore_splash", "gro_native_express"},
                {"toutiao_banner", "none"}, {"gdt_banner", "none"}};
        for (String[] reload : reloads) {
            WMAdBaseAdapter adapter = load(reload[0]).getResultAdapter();
            // With no load listener set, the reload's outcome is visible only through isReady().
            adapter.setLoadListener(null);
            // Reloads the same adapter with a strategy whose slot yields no usable ad of that
            // type, either a native-express slot or "none"; afterwards the earlier ad must no
            // longer count as ready.
            adapter.loadCustomAd(activity, null, new WindMillAdRequest(reload[0], "user", new HashMap<String, Object>()),
                    new AdStrategy(new JSONObject().put("placementId", reload[1])));
            idle();
            assertFalse(reload[0], adapter.isReady());
        }
    }

    @Test
    public void bidResultsReachTheSdk() {
        LoadSession session = load("bytedance_bidding");
        // Network 22 wins, and network 13's log must show both a win line at 1100.0 and the loss
        // line "1200.0 1 22".
        assertEquals(22, session.getResultStrategy().getPlatformId());
        assertTrue(logged("TTAdSdk", "win 1100.0"));
        assertTrue(logged("TTAdSdk", "loss 1200.0 1 22"));
    }

    @Test
    public void networkInitReachesTheListener() throws Exception {
        // WindMillAd's static field a is nulled by reflection before sharedAds() is called, and
        // again after the run.
        java.lang.reflect.Field singleton = WindMillAd.class.getDeclaredField("a");
        singleton.setAccessible(true);
        singleton.set(null, null);
        final List<String> heard = new ArrayList<>();
        WindMillAd ads = WindMillAd.sharedAds();
        ads.setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int adnId, Object object) {
            }

            @Override
            public void onNetworkInitSuccess(int adnId) {
                heard.add("success " + adnId);
            }

            @Override
            public void onNetworkInitFailed(int adnId, int errCode, String errMsg) {
                heard.add("failed " + adnId + " " + errCode);
            }
        });
        // Network 13 gets an init config with an empty app id and key; the test expects it to fail
        // with 4000 while network 22 succeeds.
        ads.setInitNetworkConfig(new WMNetworkConfig.Builder().addInitConfig(new WMNetworkConfig.WMAdnInit() {
            @Override
            public int getAdnId() {
                return 13;
            }

            @Override
            public String getAppId() {
                return "";
            }

            @Override
            public String getAppKey() {
                return "";
            }
        }).build());
        ads.setLocalStrategyAssetPath(activity, "strategy.json");
        ads.startWithAppId(activity, "test-app");
        idle();
        // Nulled again once the init callbacks have run.
        singleton.set(null, null);
        assertTrue(heard.toString(), heard.contains("success 22") && heard.contains("failed 13 4000"));
    }

    @Test
    public void aPriceUnderTheBidFloorBidsNothing() {
        // gro_over_floor carries bidFloor 2000 in params; the load still succeeds, but the
        // resulting price is 0.
        LoadSession session = load("gro_over_floor");
        assertEquals(Collections.singletonList("loaded"), recorder.events);
        assertEquals(0, session.getResultStrategy().getPrice(), 0.001);
    }
}
