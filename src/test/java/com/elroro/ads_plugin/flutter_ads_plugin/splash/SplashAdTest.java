/*
 * Exercises SplashAd inside a Robolectric activity and records every map it sends on its event
 * channel. Each test starts the ads SDK from a local strategy asset and builds SplashAd on a
 * binding over a fresh BinaryMessenger. The test's listener shares that messenger, so events
 * arrive without a Flutter engine. Time is driven with ShadowLooper, so load, present, click and
 * close each fall inside an idled window. Tests then compare the ordered event names and fields.
 * tearDown pairs the SDK start in setUp with a destroy after each test.
 */
package com.elroro.ads_plugin.flutter_ads_plugin.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyronor.openads.SVAdsSdk;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Must equal the channel name SplashAd sends on; with any other name the list stays empty and
     * every name assertion fails.
     */
    private static final String CHANNEL = "flutter_ads_plugin/events_SplashAd";
    /**
     * Filled by the listener in arrival order; names() and the index-based assertions read it, so
     * the order of events is itself under test.
     */
    private final List<Map<?, ?>> events = new ArrayList<>();
    private final BinaryMessenger messenger = new BinaryMessenger();
    private Activity activity;
    private SplashAd splashAd;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its window and content
        // view exist before a splash is shown over them.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SVAdsSdk.sharedAds().setLocalAdsStrategyAssetPath(activity, "strategy.json");
        SVAdsSdk.sharedAds().startWithAppId(activity.getApplication(), "sv-app");
        splashAd = new SplashAd(new FlutterPlugin.FlutterPluginBinding(messenger));
        // Registered after SplashAd exists; the cast means an event that is not a Map would throw
        // ClassCastException inside the listener.
        messenger.listen(CHANNEL, null, event -> events.add((Map<?, ?>) event));
    }

    @After
    public void tearDown() {
        SVAdsSdk.destroy();
    }

    @Test
    public void loadAndShowSendsLoadPresentClickAndClose() {
        // Taken before the splash shows, so the last assertion can check that the host's content
        // view is still attached once the splash has closed.
        View host = activity.findViewById(android.R.id.content);
        splashAd.initAdsSdkSplash(activity, "sv_splash");
        splashAd.loadAndShow(activity);
        // One idle second lets the load and present callbacks run on the main looper before the
        // tap looks for the splash image.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        clickAd();
        // Six further seconds are idled; the test expects the close event within this window.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        assertEquals(List.of("onSplashAdSuccessLoad", "onSplashAdSuccessPresent", "onSplashAdClicked", "onSplashClosed"), names());
        assertEquals("sv_splash", events.get(0).get("placementId"));
        assertTrue("the splash was laid over the host's screen", host.isAttachedToWindow());
    }

    @Test
    public void failedLoadSendsCodeAndMessageAndLetsANewAdLoadAndShow() {
        splashAd.initAdsSdkSplash(activity, "sv_splash_nofill");
        splashAd.loadAndShow(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onSplashAdFailToLoad"), names());
        // The test pins both the failure code and the message text exactly as SplashAd forwards
        // them.
        assertEquals(600107, events.get(0).get("code"));
        assertEquals("all channels failed to load", events.get(0).get("msg"));
        assertEquals("sv_splash_nofill", events.get(0).get("placementId"));

        // Re-initialising with a filling placement after the failure shows the same SplashAd loads
        // again; loadAdOnly and showAd split the work of loadAndShow, and each is followed by an
        // idle so its callback is delivered.
        splashAd.initAdsSdkSplash(activity, "sv_splash");
        splashAd.loadAdOnly();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        splashAd.showAd(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onSplashAdFailToLoad", "onSplashAdSuccessLoad", "onSplashAdSuccessPresent"), names());
        // Index 1 is the new load event, and it carries the new placement rather than the failed
        // one.
        assertEquals("sv_splash", events.get(1).get("placementId"));
    }

    @Test
    public void nothingIsSentAfterCancelOrSetStreamHandler() {
        // With the listener cancelled before any load, nothing may be recorded even across a full
        // load, show and close window.
        messenger.cancel(CHANNEL, null);
        splashAd.initAdsSdkSplash(activity, "sv_splash");
        splashAd.loadAndShow(activity);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(events.isEmpty());

        // Listening again restores delivery for a fresh load and show.
        messenger.listen(CHANNEL, null, event -> events.add((Map<?, ?>) event));
        splashAd.initAdsSdkSplash(activity, "sv_splash");
        splashAd.loadAndShow(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("onSplashAdSuccessLoad", "onSplashAdSuccessPresent"), names());
        // The test expects no further entries after setStreamHandler, so the click and close leave
        // the count at the two events already received.
        splashAd.setStreamHandler();
        clickAd();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(2, events.size());
    }

    /**
     * Maps each event to its "event" value in order; a map without that key contributes null.
     */
    private List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Map<?, ?> event : events) names.add(event.get("event"));
        return names;
    }

    /**
     * Taps the first ImageView under the decor view. If none is found it does nothing, so a splash
     * that never showed fails an assertion instead of throwing.
     */
    private void clickAd() {
        ImageView image = find((ViewGroup) activity.getWindow().getDecorView());
        if (image != null) image.performClick();
    }

    /**
     * Depth-first in child order: each child is checked and, if it is a group, searched fully
     * before the next sibling. Returns null when no ImageView exists.
     */
    private static ImageView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) return (ImageView) child;
            ImageView found = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) return found;
        }
        return null;
    }
}
