/*
 * Robolectric tests of SVAdsSdk start-up against a local file server that serves a per-app config
 * written into a temporary folder. tearDown stops the server, destroys the SDK and resets the
 * static config builder, the stored config and the debug flag, so each test begins from a fresh
 * state. The tests check that an empty app id starts nothing, that a valid id starts the mediation
 * and keeps the config, that a missing server is logged, that init values land in shared
 * preferences, that destroy replaces the WindMillAd singleton, and that preloading leaves
 * placements ready.
 */
package com.cyronor.openads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.cyronor.openads.core.SVAdManger;
import com.cyronor.openads.domain.SVPrevDto;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import localserver.FileServer;

@RunWith(RobolectricTestRunner.class)
public class SVAdsSdkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private FileServer server;
    /**
     * Incremented by the callback passed to startWithAppId, so a test can assert how many times it
     * ran.
     */
    private int before22;

    @Before
    public void setUp() throws Exception {
        // The file name carries the app id app-1 that the tests start with, and its JSON is what
        // SVStorage is expected to hold afterwards.
        Files.write(new File(folder.getRoot(), "sv_config_app-1").toPath(), "{\"appId\": \"app-1\"}".getBytes());
        // A test that stops the server also nulls this field, and tearDown's null check then skips
        // the second stop.
        server = FileServer.start(18765, folder.getRoot());
        SVAdsSdk.sharedAds().setLocalAdsStrategyAssetPath(app, "strategy.json");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // SDK singletons outlive a single test, so their app ids and configs would carry into the
        // next test without this reset.
        SVAdsSdk.destroy();
        SVAdsSdk.ksSdkConfigBuilder = null;
        SVStorage.getInstance().setConfig(null);
        SVAdManger.getInstance().debug = false;
    }

    @Test
    public void emptyAppIdStartsNothingAndLogsWhenDebug() {
        SVAdsSdk.sharedAds().setDebugEnable(true);
        SVAdsSdk.sharedAds().startWithAppId(app, "", "gro-22", () -> before22++);
        // Runs the work queued on the main looper, so everything the start posts has happened
        // before the asserts.
        ShadowLooper.idleMainLooper();

        assertNull(WindMillAd.sharedAds().getAppId());
        assertNull(WindMillAd.sharedAds().getNetworkInitListener());
        assertNull(SVAdsSdk.ksSdkConfigBuilder);
        assertNull(SVStorage.getInstance().getConfig());
        assertTrue(logged("[S] SDK初始化失败"));
    }

    @Test
    public void startWithAppIdStartsTheMediationAndKeepsTheConfig() throws Exception {
        SVAdsSdk.sharedAds().startWithAppId(app, "app-1", "gro-22", () -> before22++);
        ShadowLooper.idleMainLooper();

        assertEquals("app-1", WindMillAd.sharedAds().getAppId());
        // Network 22 receives the second argument as its appId, and the callback has run exactly
        // once.
        assertEquals("gro-22", WindMillAd.sharedAds().getAdapterHolder().getInitConfig(22).get("appId"));
        assertEquals(1, before22);
        assertNotNull(SVAdsSdk.ksSdkConfigBuilder);
        assertEquals("app-1", SVStorage.getInstance().getConfig().getString("appId"));
    }

    @Test
    public void withoutAppId22Network22KeepsItsOwnConfigAndAMissingServerIsLogged() {
        // With the server stopped before start, the config fetch fails, so storage stays null and
        // the error message is logged.
        server.stop();
        server = null;
        SVAdsSdk.sharedAds().startWithAppId(app, "app-1", "", () -> before22++);
        ShadowLooper.idleMainLooper();

        assertEquals("app-1", WindMillAd.sharedAds().getAppId());
        assertNull(WindMillAd.sharedAds().getInitNetworkConfig());
        assertNull(SVStorage.getInstance().getConfig());
        assertTrue(logged("SDK config error"));
    }

    @Test
    public void setInitForWritesAdsInitSv() {
        SVAdsSdk sdk = SVAdsSdk.sharedAds();
        sdk.setInitForGdt(app, "1");
        sdk.setInitForGromore(app, "2");
        sdk.setInitForKuaishou(app, "3");
        sdk.setInitForPangle(app, "4");
        // The call with a null context must neither throw nor overwrite the earlier value, which
        // the assert below still expects to be 1.
        sdk.setInitForGdt(null, "5");

        // Mode 0 is MODE_PRIVATE.
        SharedPreferences prefs = app.getSharedPreferences("Ads_Init_sv", 0);
        assertEquals("1", prefs.getString("InitForGdt", null));
        assertEquals("2", prefs.getString("InitForGromore", null));
        assertEquals("3", prefs.getString("InitForKuaishou", null));
        assertEquals("4", prefs.getString("InitForPangle", null));
    }

    @Test
    public void destroyGivesAFreshWindMillAd() {
        WindMillAd before = WindMillAd.sharedAds();
        SVAdsSdk.sharedAds().startWithAppId(app, "app-1");
        SVAdsSdk.destroy();

        // assertNotSame checks identity: after destroy, sharedAds has to build a new instance that
        // has no app id.
        assertNotSame(before, WindMillAd.sharedAds());
        assertNull(WindMillAd.sharedAds().getAppId());
    }

    @Test
    public void startAdPreviouslyLeavesThePlacementsLoaded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SVAdsSdk.sharedAds().startWithAppId(app, "app-1");
        SVAdsSdk.sharedAds().startAdPreviously(activity, new SVPrevDto(List.of("sv_splash", "gromore_interstitial")));
        // Advances the main looper by one second of simulated time, so work posted with delays up
        // to that long runs before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        for (String placementId : List.of("sv_splash", "gromore_interstitial")) {
            // Each listed placement must have a preloaded session, and that session must be ready.
            LoadSession session = WindMillAd.sharedAds().takePreloaded(placementId);
            assertNotNull(placementId, session);
            assertTrue(placementId, session.isReady());
        }
    }

    /**
     * Searches every captured log message for a substring, skipping entries whose message is null.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) return true;
        }
        return false;
    }
}
