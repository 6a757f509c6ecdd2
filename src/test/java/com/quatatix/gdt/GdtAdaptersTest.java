/*
 * Checks the network-16 adapters end to end through LoadSession in Robolectric. It covers the
 * bidding outcome and the win and loss notices written to the SDK log, and the event sequences
 * when an interstitial and a banner are shown and clicked. It also covers readiness after
 * destroyAd, no-fill errors, and proxy initialisation with and without an appId. Five tests build
 * an AdSessionRun; two of those first replace the strategy with inline JSON before the session is
 * built.
 */
package com.quatatix.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.quatatix.vivasg.natives.WindNativeAdData;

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
public class GdtAdaptersTest {
    @Test
    public void interstitialWinsTheBidShowsAndReportsEvents() throws Exception {
        // After load, gdt_ni has won at 320 over a second price of 260, and the losing data's loss
        // notice carries price 320 and win_adn 16.
        AdSessionRun run = new AdSessionRun("gdt_sig_interstitial").load();
        assertEquals(Arrays.asList("loaded"), run.events);
        AdStrategy result = run.session.getResultStrategy();
        assertEquals("gdt_ni", result.getName());
        assertEquals("320", result.getBidPrice().getPrice());
        assertTrue(AdSessionRun.log(NativeUnifiedADData.TAG).contains("win notice {second_price=260, win_price=320}"));
        assertTrue(AdSessionRun.log(WindNativeAdData.TAG).contains("loss notice {loss_reason=1, price=320, win_adn=16}"));

        ActivityController<?> page = run.show();
        View screen = ((Activity) page.get()).getWindow().getDecorView();
        assertTrue(AdSessionRun.log(NativeUnifiedADData.TAG).contains("exposure Blue Lake Hotels, bid ecpm 320"));
        // The call-to-action is clicked twice, and the expected list has CLICK_DOWNLOAD only after
        // the first CLICK.
        AdSessionRun.click(screen, "tobid_interstitial_cta_bt");
        AdSessionRun.click(screen, "tobid_interstitial_cta_bt");
        AdSessionRun.click(screen, "tobid_interstitial_skip_ll");
        // After the skip click the page is torn down and the looper drained, so every event up to
        // CLOSE is recorded before the comparison.
        page.pause().stop().destroy();
        AdSessionRun.idle();
        // an app ad: its first click starts the download, reported once
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLICK_DOWNLOAD", "CLICK", "CLOSE"), run.events);
        // Once the ad has been shown and closed, the session no longer reports ready.
        assertFalse(run.session.isReady());
    }

    @Test
    public void aLostBidReachesTheSdk() throws Exception {
        // Both channels bid client-side (biddingType 1) on one interstitial placement; network 9
        // wins at 260, so the network-16 data must log a loss notice naming that winner.
        WindMillAd.sharedAds().setLocalStrategy("{\"placements\": [{\"placementId\": \"gdt_loses\", \"adType\": 4, \"channels\": ["
                + "{\"name\": \"gdt\", \"networkId\": 16, \"adapter\": \"com.quatatix.gdt.GDTNIAdapter\", \"placementId\": \"gdt_nb_1\", \"biddingType\": 1},"
                + "{\"name\": \"sig\", \"networkId\": 9, \"adapter\": \"com.quatatix.sigmob.SigNIAdapter\", \"placementId\": \"sig_ni_1\", \"biddingType\": 1}]}]}");
        AdSessionRun run = new AdSessionRun("gdt_loses").load();
        assertEquals("sig", run.session.getResultStrategy().getName());
        assertTrue(AdSessionRun.log(NativeUnifiedADData.TAG).contains("loss notice {loss_reason=1, win_price=260, winner_network=9}"));
    }

    @Test
    public void bannerRendersOnServerBiddingShowsAndCloses() {
        AdSessionRun run = new AdSessionRun("gdt_banner").load();
        assertEquals(Arrays.asList("loaded"), run.events);
        // This banner has no client bid price; its win is reported through the WindMillPoint log
        // instead, with price 180 and second 0.
        assertNull(run.session.getResultStrategy().getBidPrice());
        assertTrue(AdSessionRun.log("WindMillPoint").contains("win?price=180&second=0"));

        run.session.show(run.activity, run.container);
        AdSessionRun.idle();
        // The chain is container, then adapter view, then frame; the frame's first child is
        // clicked as the ad and its last child as the close control.
        ViewGroup frame = (ViewGroup) ((ViewGroup) run.container.getChildAt(0)).getChildAt(0);
        frame.getChildAt(0).performClick();
        frame.getChildAt(frame.getChildCount() - 1).performClick();
        AdSessionRun.idle();
        assertEquals(Arrays.asList("loaded", "SHOW", "CLICK", "CLOSE"), run.events);
        // Closing removes the banner from the container.
        assertEquals(0, run.container.getChildCount());
    }

    @Test
    public void destroyAdLeavesNothingReady() {
        for (String placement : new String[]{"gdt_sig_interstitial", "gdt_banner"}) {
            AdSessionRun run = new AdSessionRun(placement).load();
            assertTrue(run.session.isReady());
            // destroyAd on the winning adapter must clear both readiness and the media extra
            // options, for the interstitial and for the banner.
            run.session.getResultAdapter().destroyAd();
            assertFalse(run.session.isReady());
            assertNull(run.session.getResultAdapter().getMediaExtraOption());
        }
    }

    @Test
    public void unknownPlacementFailsWithTheSdkNoFill() throws Exception {
        // Both channels point at slot "none", so each adapter fails to load and the session
        // reports the all-failed error.
        WindMillAd.sharedAds().setLocalStrategy("{\"placements\": [{\"placementId\": \"gdt_nofill\", \"adType\": 4, \"channels\": ["
                + "{\"name\": \"ni\", \"networkId\": 16, \"adapter\": \"com.quatatix.gdt.GDTNIAdapter\", \"placementId\": \"none\"},"
                + "{\"name\": \"nb\", \"networkId\": 16, \"adapter\": \"com.quatatix.gdt.GDTNBAdapter\", \"placementId\": \"none\"}]}]}");
        AdSessionRun run = new AdSessionRun("gdt_nofill").load();
        assertEquals(Arrays.asList("error " + WindMillError.ERROR_AD_LOAD_FAIL_ALL.getErrorCode()), run.events);
        for (AdStrategy strategy : run.session.getStrategies()) {
            WMAdapterError error = strategy.getLoadError();
            // Each strategy keeps the SDK's no-fill code, along with the external code as the
            // string 40011.
            assertEquals(NativeUnifiedAD.NO_FILL, error.getErrorCode());
            assertEquals("40011", error.getExternalErrorCode());
        }
    }

    @Test
    public void initWithoutAppIdFailsAndAFixedConfigStarts() {
        GDTAdapterProxy proxy = new GDTAdapterProxy();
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
        // A listener is registered before each init call. The first call passes an empty map with
        // no appId and must fail with 2001; the second passes an appId and succeeds.
        proxy.addInitListener(new GDTNIAdapter(), callback);
        proxy.initializeInnerADN(RuntimeEnvironment.getApplication(), new HashMap<>(), 16, callback);
        proxy.addInitListener(new GDTNIAdapter(), callback);
        proxy.initializeInnerADN(RuntimeEnvironment.getApplication(), new HashMap<>(Map.of("appId", "gdt-app")), 16, callback);
        // Order matters here: the fail from the first init comes first, then ready.
        assertEquals(Arrays.asList("fail 2001", "ready"), results);
    }
}
