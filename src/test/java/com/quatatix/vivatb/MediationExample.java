/*
 * Loading and showing are driven by a loop, since under Robolectric nothing runs unless the main
 * looper is advanced. Each of up to 400 rounds advances it by 100 ms, builds and sets up any
 * activity the ad started, prints each newly shown dialog's text, and destroys pages that are
 * finishing. A successful load shows the ad straight from the load callback. The loop ends once
 * the listener sets done on a load error, CLOSE or SHOW_ERROR.
 */
package com.quatatix.vivatb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatatix.vivatb.models.AdInfo;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.strategy.LoadSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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
    private ActivityController<? extends Activity> shown;
    /**
     * getLatestDialog keeps returning the same dialog, so this field makes each dialog print once.
     */
    private Dialog seenDialog;

    /**
     * Walks the view tree depth first and collects non-empty TextView texts joined by a bar. A
     * group holding labels Title and Go gives Title | Go, and empty subtrees add no separator.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }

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
        // A one-element array lets the listener reach the session, because a local variable cannot
        // be used inside the expression that first assigns it.
        final LoadSession[] session = new LoadSession[1];
        session[0] = new LoadSession(activity, new WindMillAdRequest(placement, "example-user", options), new LoadSession.AdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                System.out.println("loaded " + placementId + ": " + session[0].getAdInfo());
                for (WMNativeAdData ad : session[0].getNativeAdDataList()) {
                    System.out.println("  native ad: " + ad.getTitle() + " / " + ad.getDesc());
                }
                // Shows from the load callback, passing the container for ad types that render
                // into a view.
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
        // 400 rounds of 100 ms add up to the 40 s of simulated time named in the final message;
        // the short real sleep gives work on other threads time to post back.
        for (int i = 0; i < 400 && !done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            // Pages the ad opens (interstitial, splash without container) are started here.
            Intent page = shadowOf(activity).getNextStartedActivity();
            if (page != null) {
                // The page is built from the started intent's class and set up with that intent,
                // so it sees the extras the ad passed.
                shown = Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup();
                System.out.println("page " + page.getComponent().getShortClassName() + ": " + texts(shown.get().getWindow().getDecorView()));
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != seenDialog && dialog.isShowing()) {
                seenDialog = dialog;
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
            }
            // Destroying a finished page runs its teardown and clears shown, so a later page is
            // tracked on its own.
            if (shown != null && shown.get().isFinishing()) {
                shown.pause().stop().destroy();
                shown = null;
            }
        }
        if (container.getChildCount() > 0) System.out.println("container: " + texts(container));
        if (!done) System.out.println("no close within 40 s (simulated)");
    }
}
