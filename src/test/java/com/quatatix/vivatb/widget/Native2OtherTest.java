/*
 * Runs native ads from TestNativeAdapter through full LoadSession loads and shows them as
 * interstitial, banner and splash. It also checks how native channels take part in bidding. Each
 * test loads from the local strategy that setUp installs, using load(), which idles the main
 * looper for 10 ms. The tests then read the listener's events and the adapter's static bidding
 * log.
 */
package com.quatatix.vivatb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Native2OtherTest {
    private final List<String> events = new ArrayList<>();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // Before each test, nulls WindMillAd's static field a by reflection and clears the
        // adapter's bidding log, then installs the strategy JSON the tests load from.
        Field a = WindMillAd.class.getDeclaredField("a");
        a.setAccessible(true);
        a.set(null, null);
        TestNativeAdapter.events.clear();
        // inter, banner and splash each hold one channel with nativeTotalTime 1. auction holds two
        // bidding channels priced 275 and 730. waterfall holds one non-bidding channel with ecpm
        // 600, with its subType rewritten from 2 to 3.
        WindMillAd.sharedAds().setLocalStrategy("{\"networks\":[{\"networkId\":16}],\"placements\":["
                + placement("inter", 4, 2) + "," + placement("banner", 7, 3) + "," + placement("splash", 2, 1) + ","
                + "{\"placementId\":\"auction\",\"adType\":4,\"channels\":[" + channel("low", "1,\"params\":{\"bid\":275}") + ","
                + channel("high", "1,\"params\":{\"bid\":730}") + "]},{\"placementId\":\"waterfall\",\"adType\":7,\"channels\":["
                + channel("wf", "-1,\"ecpm\":\"600\"").replace("\"subType\":2", "\"subType\":3") + "]}]}");
    }

    private static String placement(String id, int adType, int subType) {
        // nativeTotalTime 1 gives one-second display times, which the show tests wait out with
        // 1100 ms idles.
        return "{\"placementId\":\"" + id + "\",\"adType\":" + adType + ",\"channels\":[{\"name\":\"n\",\"networkId\":16,"
                + "\"adapter\":\"com.quatatix.vivatb.widget.TestNativeAdapter\",\"placementId\":\"slot\",\"subType\":" + subType
                + ",\"params\":{\"nativeTotalTime\":1}}]}";
    }

    private static String channel(String name, String biddingType) {
        // biddingType is spliced in raw, so callers can append fields: 1,"params":{"bid":275}
        // yields "biddingType":1,"params":{"bid":275}.
        return "{\"name\":\"" + name + "\",\"networkId\":16,\"adapter\":\"com.quatatix.vivatb.widget.TestNativeAdapter\","
                + "\"placementId\":\"slot\",\"subType\":2,\"biddingType\":" + biddingType + "}";
    }

    private LoadSession load(String placementId) {
        LoadSession session = new LoadSession(host, new WindMillAdRequest(placementId, "user", null), new LoadSession.AdListener() {
            @Override
            public void onAdLoadSuccess(String id) {
                events.add("loaded");
            }

            @Override
            public void onAdLoadError(WindMillError error, String id) {
                events.add("error " + error);
            }

            @Override
            public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
                events.add(event.name());
            }
        });
        session.loadAd();
        // Idling 10 ms lets the session run its posted load steps before the caller checks events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return session;
    }

    @Test
    public void nativeAdServedAsInterstitial() {
        LoadSession session = load("inter");
        assertEquals("[loaded]", events.toString());
        session.show(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // A null container on this placement starts InterstitialView_4012002, whose title comes
        // from TestAdData.
        ActivityController<InterstitialView_4012002> controller = Robolectric.buildActivity(InterstitialView_4012002.class, intent).setup();
        assertEquals("Title", controller.get().titleText.getText().toString());
        // After the one-second total, tapping skip closes the page; the expected events hold
        // loaded and CLOSE but no SHOW.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        controller.get().skipLayout.performClick();
        controller.pause().stop().destroy();
        assertEquals("[loaded, CLOSE]", events.toString());
    }

    @Test
    public void aServedNativeAdBidsItsOwnPriceAndHearsTheResult() {
        // The higher bid wins and sets the eCPM; low is told it lost at 730 and high that it won
        // at 730.
        assertEquals("730", load("auction").getAdInfo().geteCPM());
        assertEquals("[loss low at 730, win high at 730]", TestNativeAdapter.events.toString());
        // A non-bidding channel takes its eCPM from the strategy's ecpm field.
        assertEquals("the waterfall channel's price", "600", load("waterfall").getAdInfo().geteCPM());
    }

    @Test
    public void nativeAdServedAsBanner() {
        LoadSession session = load("banner");
        assertEquals("[loaded]", events.toString());
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // Shown into a container, the banner adds one child; the close view from the latest
        // TestAdData removes it again.
        session.show(host, container);
        assertEquals(1, container.getChildCount());
        TestNativeAdapter.ad.closeView.performClick();
        assertEquals(0, container.getChildCount());
        assertEquals("[loaded, SHOW, CLOSE]", events.toString());
    }

    @Test
    public void aBannerThatFailsToRenderOnlyFailsItsLoad() throws Exception {
        // Replacing nativeTotalTime with unbindable in params makes TestNativeAdapter build an ad
        // whose binding throws; this strategy lists no networks.
        WindMillAd.sharedAds().setLocalStrategy("{\"placements\":[" + placement("broken", 7, 3).replace("nativeTotalTime", "unbindable") + "]}");
        LoadSession session = load("broken");
        // The bind failure surfaces as a failed load of the whole placement, and the strategy
        // keeps no bid price.
        assertEquals("[error " + WindMillError.ERROR_AD_LOAD_FAIL_ALL + "]", events.toString());
        assertNull("no bid after the failure", session.getStrategies().get(0).getBidPrice());
    }

    @Test
    public void nativeAdServedAsSplashWithoutContainerInSpecialActivity() {
        LoadSession session = load("splash");
        session.show(host, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<SpecialActivity> controller = Robolectric.buildActivity(SpecialActivity.class, intent).setup();
        // After 300 ms the page's frame holds the splash; after another 1.1 s it is emptied, the
        // page finishes and CLOSE is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        android.view.ViewGroup frame = (android.view.ViewGroup) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, frame.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, frame.getChildCount());
        assertTrue(controller.get().isFinishing());
        assertTrue(events.contains("CLOSE"));
    }
}
