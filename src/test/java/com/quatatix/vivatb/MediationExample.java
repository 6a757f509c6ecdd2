package com.quatatix.vivatb;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The mediation's example: loads the placement named by -Dplacement from the app's strategy asset,
 * shows it and prints each event. Run with
 * `mvn -q test -Dtest=MediationExample -Dplacement=interstitial_main` (not named like a test).
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    private boolean done;

    @Test
    public void run() throws Exception {
        String placement = System.getProperty("placement", "interstitial_main");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        WindMillAd ads = WindMillAd.sharedAds();
        ads.setLocalStrategyAssetPath(activity, "strategy.json");
        ads.setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int adnId, Object channelObject) {
                System.out.println("network " + adnId + ": init starts");
            }

            @Override
            public void onNetworkInitSuccess(int adnId) {
                System.out.println("network " + adnId + ": ready");
            }

            @Override
            public void onNetworkInitFailed(int adnId, int errCode, String errMsg) {
                System.out.println("network " + adnId + ": init failed " + errCode + " " + errMsg);
            }
        });
        ads.startWithAppId(activity, "example-app");

        Map<String, Object> options = new HashMap<>();
        options.put("ad_key_width", 720);
        options.put("ad_key_height", 1280);
        final LoadSession[] session = new LoadSession[1];
        session[0] = new LoadSession(activity, new WindMillAdRequest(placement, "example-user", options), new LoadSession.AdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                System.out.println("loaded " + placementId + ": " + session[0].getAdInfo());
                for (WMNativeAdData ad : session[0].getNativeAdDataList()) {
                    System.out.println("  native ad: " + ad.getTitle() + " / " + ad.getDesc());
                }
                session[0].show(activity, container);
            }

            @Override
            public void onAdLoadError(WindMillError error, String placementId) {
                System.out.println("load failed " + placementId + ": " + error);
                done = true;
            }

            @Override
            public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
                System.out.println(event + " " + info + (arg != null ? " " + arg : ""));
                if (event == LoadSession.AdEvent.CLOSE || event == LoadSession.AdEvent.SHOW_ERROR) done = true;
            }
        });
        System.out.println("loading " + placement);
        session[0].loadAd();
        for (int i = 0; i < 400 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        if (!done) System.out.println("no close within 40 s (simulated); ad shown: " + session[0].isReady());
    }
}
