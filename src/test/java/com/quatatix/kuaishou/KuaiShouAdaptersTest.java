/*
 * Tests the network-19 interstitial and banner adapters through LoadSession in Robolectric. It
 * covers proxy init with and without an appId, client bidding between channels and the win and
 * loss notices the SDK logs, page and banner show sequences, load errors, and cleanup after
 * destroyAd. Each test begins with WindMillAd's static field a nulled and a fresh activity whose
 * content view is container. load() writes a one-placement strategy under id p, made of the
 * network entry and the given channels, then builds, loads and idles a session whose listener
 * appends to events.
 */
package com.quatatix.kuaishou;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kwad.sdk.api.SdkConfig;
import com.quatatix.vivatb.WMNetworkInitListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Kuaishou adapters (network 19) loaded and shown by a LoadSession over the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KuaiShouAdaptersTest {
    /**
     * This is the network entry, with %s filled in as the appId; the init test passes an empty one
     * and expects a failure.
     */
    private static final String NETWORK = "{\"networkId\":19,\"proxy\":\"com.quatatix.kuaishou.KuaiShouAdapterProxy\",\"appId\":\"%s\"}";
    private static final String INTERSTITIAL = "com.quatatix.kuaishou.KuaiShouInterstitialAdapter";
    private static final String BANNER = "com.quatatix.kuaishou.KuaiShouNBAdapter";
    /**
     * Shared by every load() in a test, so a test that loads twice and compares clears it by hand.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        Field a = WindMillAd.class.getDeclaredField("a");
        a.setAccessible(true);
        a.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Every channel has ecpm 100. subType picks the interstitial kind: 1 and 0 load in the bidding
     * test, while 5 fails with a message.
     */
    private static String ch(String name, String adapter, String slot, int biddingType, int subType) {
        return "{\"name\":\"" + name + "\",\"networkId\":19,\"adapter\":\"" + adapter + "\",\"placementId\":\"" + slot
                + "\",\"biddingType\":" + biddingType + ",\"ecpm\":\"100\",\"subType\":" + subType + "}";
    }

    private LoadSession load(int adType, String... channels) throws Exception {
        // The strategy is replaced on every call, so each session sees only the channels passed
        // in.
        WindMillAd.sharedAds().setLocalStrategy("{\"networks\":[" + String.format(NETWORK, "ks-app") + "],\"placements\":[{\"placementId\":\"p\",\"adType\":"
                + adType + ",\"loadMode\":\"sequential\",\"limit\":0,\"channels\":[" + String.join(",", channels) + "]}]}");
        LoadSession session = new LoadSession(activity, new WindMillAdRequest("p", "user", null), new LoadSession.AdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                events.add("loaded");
            }

            @Override
            public void onAdLoadError(WindMillError error, String placementId) {
                events.add("error " + error.name());
            }

            @Override
            public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
                events.add(event.name());
            }
        });
        session.loadAd();
        idle();
        return session;
    }

    private static Set<String> set(String... items) {
        return new HashSet<>(Arrays.asList(items));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the SDK was told about bids, in any order. */
    private static Set<String> sdkLog() {
        Set<String> out = new HashSet<>();
        // Only INFO-level messages count, and they go into a set, so notice order does not matter
        // and duplicates collapse.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KsAdSDK")) if (item.type == Log.INFO) out.add(item.msg);
        return out;
    }

    /** Clicks the ad page's image, then its close button. */
    private static void clickThenClose() {
        Dialog page = ShadowDialog.getLatestDialog();
        // The latest dialog's content root holds one box; child 1 is the image clicked as the ad,
        // and child 2 is the close button.
        ViewGroup box = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        box.getChildAt(1).performClick();
        box.getChildAt(2).performClick();
        idle();
    }

    @Test
    public void proxyHandsTheConfigBuilderToTheInitListenerThenStarts() throws Exception {
        List<Object> heard = new ArrayList<>();
        WindMillAd ads = WindMillAd.sharedAds();
        ads.setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int adnId, Object channelObject) {
                // Records whether the object handed over before init is an SdkConfig.Builder.
                heard.add(adnId + " " + (channelObject instanceof SdkConfig.Builder));
            }

            @Override
            public void onNetworkInitSuccess(int adnId) {
                heard.add(adnId + " ready");
            }

            @Override
            public void onNetworkInitFailed(int adnId, int errCode, String errMsg) {
                heard.add(adnId + " failed " + errCode);
            }
        });
        ads.setLocalStrategy("{\"networks\":[" + String.format(NETWORK, "ks-app") + "]}");
        ads.startWithAppId(activity, "app");
        idle();
        assertEquals(Arrays.asList("19 true", "19 ready"), heard);

        heard.clear();
        // The init status is reset so the second start runs init again, this time with the empty
        // appId.
        ads.getAdapterHolder().getProxy(19).reSetInitStatus();
        ads.setLocalStrategy("{\"networks\":[" + String.format(NETWORK, "") + "]}");
        ads.startWithAppId(activity, "app");
        idle();
        assertEquals(Arrays.asList("19 true", "19 failed " + WindMillError.ERROR_NETWORK_INIT_FAIL.getErrorCode()), heard);
    }

    @Test
    public void interstitialAndFullScreenBidThenTheWinnerShows() throws Exception {
        // Two bidding channels load: subType 1 bids 1200, and subType 0 bids 1500 and wins. The
        // SDK log then holds one win notice with second price 1200 and one loss notice at 1500.
        LoadSession session = load(4, ch("inter", INTERSTITIAL, "9001001", 1, 1), ch("full", INTERSTITIAL, "9001002L", 1, 0));
        assertEquals("1200", session.getStrategies().get(0).getBidPrice().getPrice());
        assertEquals("full", session.getResultStrategy().getName());
        assertEquals(set("快手全屏视频 win 1500 second 1200", "快手插屏 loss 2 to 19 at 1500"), sdkLog());
        // The winner's media extras must include a request_id.
        assertNotNull(session.getResultAdapter().getMediaExtraOption().get("request_id"));

        session.show(activity, null);
        idle();
        clickThenClose();
        // The full-screen winner also reports PLAY_END before CLOSE, unlike the plain interstitial
        // in the next test.
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "PLAY_END", "CLOSE"), events);
        assertFalse(session.isReady());
    }

    @Test
    public void interstitialShowsItsPageAndIsNotReadyAfterDestroy() throws Exception {
        // With biddingType -1 the channel still loads and is ready.
        LoadSession session = load(4, ch("inter", INTERSTITIAL, "9001001", -1, 1));
        assertTrue(session.isReady());
        session.show(activity, null);
        idle();
        clickThenClose();
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), events);

        // A second load that is destroyed checks cleanup: readiness, the channel object and the
        // media extras must all be cleared.
        LoadSession again = load(4, ch("inter", INTERSTITIAL, "9001001", -1, 1));
        again.getResultAdapter().destroyAd();
        assertFalse(again.isReady());
        assertNull(again.getResultAdapter().getChannelObject());
        assertNull(again.getResultAdapter().getMediaExtraOption());
    }

    @Test
    public void unknownSlotOrKindFailsWithTheirErrors() throws Exception {
        // Slot 9009999 fails with 40003 for subTypes 1 and 2, while subType 5 on a valid slot
        // fails with a message instead; with every channel failed, the session reports
        // ERROR_AD_LOAD_FAIL_ALL.
        LoadSession session = load(4, ch("inter", INTERSTITIAL, "9009999", 1, 1), ch("kind", INTERSTITIAL, "9001001", 1, 5),
                ch("full", INTERSTITIAL, "9009999", 1, 2));
        assertEquals(Arrays.asList("error ERROR_AD_LOAD_FAIL_ALL"), events);
        AdStrategy kind = session.getStrategies().get(1);
        assertEquals(40003, session.getStrategies().get(0).getLoadError().getErrorCode());
        assertEquals("can not get ks adType", kind.getLoadError().getMessage());
        assertEquals(40003, session.getStrategies().get(2).getLoadError().getErrorCode());

        events.clear();
        // A banner on the same unknown slot fails the same way.
        session = load(7, ch("banner", BANNER, "9009999", 1, 0));
        assertEquals(Arrays.asList("error ERROR_AD_LOAD_FAIL_ALL"), events);
        assertEquals(40003, session.getStrategies().get(0).getLoadError().getErrorCode());
    }

    @Test
    public void bannerBidsRendersShowsAndCloses() throws Exception {
        // Two banner channels on one slot both bid 900, giving a win notice at 900 with second 900
        // and a loss notice at 900.
        LoadSession session = load(7, ch("b1", BANNER, "9001003", 1, 0), ch("b2", BANNER, "9001003", 1, 0));
        assertEquals("900", session.getResultStrategy().getBidPrice().getPrice());
        assertEquals(set("快手横幅 win 900 second 900", "快手横幅 loss 2 to 19 at 900"), sdkLog());

        KuaiShouNBAdapter adapter = (KuaiShouNBAdapter) session.getResultAdapter();
        // The banner view exists before show, and show must add this exact view as the container's
        // first child.
        View banner = adapter.getBannerView();
        session.show(activity, container);
        idle();
        assertEquals(banner, container.getChildAt(0));
        ViewGroup frame = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        ImageView image = (ImageView) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        // The image is set asynchronously, so this polls up to 200 times, 10 ms apart (about 2 s),
        // idling each time and stopping once a drawable appears.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull("the ad's image shows", image.getDrawable());
        // Frame child 0 is the ad area clicked for CLICK; child 1 closes the banner and removes it
        // from the container.
        frame.getChildAt(0).performClick();
        frame.getChildAt(1).performClick();
        idle();
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), events);
        assertEquals(0, container.getChildCount());

        adapter.destroyAd();
        assertFalse(session.isReady());
    }
}
