/*
 * Robolectric tests for this network's interstitial and banner adapters. They run through
 * AdSessionRun, which loads a named placement, records each listener event in order in run.events,
 * and exposes the session, activity and container. The ad tests load the placement, then show,
 * click or destroy it. They compare the event list or the SDK log read through AdSessionRun.log.
 * The last two tests set up their own input: a local strategy that must end in no fill, and direct
 * proxy init calls with and without an app id.
 */
package com.quatatix.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.gdt.AdSessionRun;
import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.strategy.AdStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigAdaptersTest {
    @Test
    public void interstitialBidsShowsAndReportsClickDownloadAndClose() throws Exception {
        AdSessionRun run = new AdSessionRun("sig_interstitial").load();
        assertEquals(Arrays.asList("loaded"), run.events);
        // The bid price is read as a string from the result strategy, and the same 260 must appear
        // in the logged win notice with a second price of 0.
        assertEquals("260", run.session.getResultStrategy().getBidPrice().getPrice());
        assertTrue(AdSessionRun.log(WindNativeAdData.TAG).contains("win notice {price=260, second_price=0}"));

        ActivityController<?> page = run.show();
        View screen = ((Activity) page.get()).getWindow().getDecorView();
        String sdkLog = AdSessionRun.log(WindNativeAdData.TAG);
        assertTrue(sdkLog.contains("bid ecpm 260"));
        assertTrue(sdkLog.contains("exposure Orange Grove Tea"));
        // Views are found by resource name in the decor view of the page the show started; both
        // clicks hit the same button before the skip view closes the page.
        AdSessionRun.click(screen, "tobid_interstitial_cta_bt");
        AdSessionRun.click(screen, "tobid_interstitial_cta_bt");
        AdSessionRun.click(screen, "tobid_interstitial_skip_ll");
        // The page goes through pause, stop and destroy, and then the looper is idled, so events
        // posted during teardown are recorded before the check.
        page.pause().stop().destroy();
        AdSessionRun.idle();
        // an app ad: its first click starts the download, reported once
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLICK_DOWNLOAD", "CLICK", "CLOSE"), run.events);
    }

    @Test
    public void bannerRendersShowsAndCloses() {
        AdSessionRun run = new AdSessionRun("sig_banner").load();
        assertEquals(Arrays.asList("loaded"), run.events);
        run.session.show(run.activity, run.container);
        AdSessionRun.idle();
        // The banner sits two levels under the container: the inner frame's first child takes the
        // click and its last child closes the banner, which leaves the container with no children.
        ViewGroup frame = (ViewGroup) ((ViewGroup) run.container.getChildAt(0)).getChildAt(0);
        frame.getChildAt(0).performClick();
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        AdSessionRun.idle();
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), run.events);
        assertEquals(0, run.container.getChildCount());
    }

    @Test
    public void destroyAdLeavesNothingReady() {
        for (String placement : new String[]{"sig_interstitial", "sig_banner"}) {
            AdSessionRun run = new AdSessionRun(placement).load();
            assertTrue(run.session.isReady());
            run.session.getResultAdapter().destroyAd();
            assertFalse(run.session.isReady());
        }
    }

    @Test
    public void bidFloorAndUnknownPlacementFailWithTheSdkNoFill() throws Exception {
        // There are two channels: a bidding channel with a bidFloor param of 1000, and one whose
        // network placementId is none. The session must report ERROR_AD_LOAD_FAIL_ALL, and every
        // strategy, not only the last one tried, must hold the network's NO_FILL code.
        WindMillAd.sharedAds().setLocalStrategy("{\"placements\": [{\"placementId\": \"sig_nofill\", \"adType\": 4, \"channels\": ["
                + "{\"name\": \"ni\", \"networkId\": 9, \"adapter\": \"com.quatatix.sigmob.SigNIAdapter\", \"placementId\": \"sig_ni_1\","
                + " \"biddingType\": 1, \"params\": {\"bidFloor\": 1000}},"
                + "{\"name\": \"nb\", \"networkId\": 9, \"adapter\": \"com.quatatix.sigmob.SigNBAdapter\", \"placementId\": \"none\"}]}]}");
        AdSessionRun run = new AdSessionRun("sig_nofill").load();
        assertEquals(Arrays.asList("error " + WindMillError.ERROR_AD_LOAD_FAIL_ALL.getErrorCode()), run.events);
        for (AdStrategy strategy : run.session.getStrategies()) {
            assertEquals(WindAdError.NO_FILL, strategy.getLoadError().getErrorCode());
        }
    }

    @Test
    public void initWithoutAppIdFailsAndAFixedConfigStarts() {
        SigAdapterProxy proxy = new SigAdapterProxy();
        List<String> results = new ArrayList<>();
        WMCustomAdapterProxy.InitCallback callback = new WMCustomAdapterProxy.InitCallback() {
            @Override
            public void onInitStart() {
            }

            @Override
            public void onInitFail(int errorCode, String error) {
                results.add("fail " + errorCode);
            }

            @Override
            public void onInitSuccess() {
                results.add("ready");
            }
        };
        // The same callback is registered with a new adapter before each init. With an empty
        // config it records fail 600; the second call, given appId and appKey, records ready, so a
        // failed init does not stop a later one.
        proxy.addInitListener(new SigNIAdapter(), callback);
        proxy.initializeInnerADN(RuntimeEnvironment.getApplication(), new HashMap<>(), 9, callback);
        proxy.addInitListener(new SigNIAdapter(), callback);
        proxy.initializeInnerADN(RuntimeEnvironment.getApplication(), new HashMap<>(Map.of("appId", "sig-app", "appKey", "sig-key")), 9, callback);
        assertEquals(Arrays.asList("fail 600", "ready"), results);
    }
}
