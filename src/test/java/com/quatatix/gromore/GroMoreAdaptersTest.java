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

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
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
        ShadowLog.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindMillAd ads = WindMillAd.sharedAds();
        ads.setLocalStrategyAssetPath(activity, "strategy.json");
        ads.setLocalStrategy("{\"placements\": ["
                + "{\"placementId\": \"bytedance_nofill\", \"adType\": 4, \"loadMode\": \"sequential\", \"channels\": ["
                + "{\"name\": \"gro\", \"networkId\": 22, \"adapter\": \"com.quatatix.gromore.GroNIAdapter\", \"placementId\": \"none\", \"biddingType\": 1}]},"
                + "{\"placementId\": \"bytedance_bidding\", \"adType\": 4, \"loadMode\": \"sequential\", \"channels\": ["
                + "{\"name\": \"gro\", \"networkId\": 22, \"adapter\": \"com.quatatix.gromore.GroNIAdapter\", \"placementId\": \"gro_interstitial\", \"biddingType\": 1},"
                + "{\"name\": \"tt\", \"networkId\": 13, \"adapter\": \"com.quatatix.toutiao.TouTiaoNIAdapter\", \"placementId\": \"tt_interstitial\", \"biddingType\": 1}]}]}");
        ads.startWithAppId(activity, "test-app");
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LoadSession load(String placementId) {
        LoadSession session = new LoadSession(activity, new WindMillAdRequest(placementId, "user", new HashMap<String, Object>()), recorder);
        session.loadAd();
        idle();
        return session;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The ad activity the interstitial started, shown, clicked on its title, then closed. */
    public static void showInterstitialActivity(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<?> page = Robolectric.buildActivity(loadClass(intent), intent).setup();
        idle();
        page.get().findViewById(com.quatatix.vivatb.R.id.tobid_interstitial_tittle_tv).performClick();
        page.pause().stop().destroy();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void interstitialBidsLoadsShowsAndReportsEvents() {
        LoadSession session = load("gromore_interstitial");
        assertEquals(Collections.singletonList("loaded"), recorder.events);
        assertEquals(1200, session.getResultStrategy().getPrice(), 0.001);
        assertTrue(session.isReady());
        session.show(activity, null);
        showInterstitialActivity(activity);
        assertEquals(java.util.Arrays.asList("loaded", "SHOW", "CLICK", "CLICK_DOWNLOAD", "CLOSE"), recorder.events);
        session.getResultAdapter().destroyAd();
        assertFalse(session.isReady());
    }
}
