/*
 * Drives one placement through a LoadSession inside a Robolectric activity and records every
 * listener callback as a string, so a test can compare the whole event sequence against one list.
 * The constructor configures the shared WindMillAd instance from the strategy.json asset before it
 * builds the session. load() and show() each drain the main looper, so posted callbacks have
 * already landed when the caller asserts. Static helpers read ShadowLog output and click views
 * looked up by resource id name.
 */
package com.quatatix.gdt;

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
import com.quatatix.vivatb.strategy.LoadSession;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Runs a placement through a LoadSession as the mediation does and records what the caller hears. */
public class AdSessionRun implements LoadSession.AdListener {
    /**
     * Callbacks in arrival order, for example loaded, SHOW, CLICK, CLOSE, or a single "error
     * <code>" entry.
     */
    public final List<String> events = new ArrayList<>();
    public final Activity activity;
    public final LoadSession session;
    public final FrameLayout container;

    public AdSessionRun(String placementId) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // The strategy source is set before startWithAppId, and the session is created last, once
        // the shared instance is configured.
        WindMillAd.sharedAds().setLocalStrategyAssetPath(activity, "strategy.json");
        WindMillAd.sharedAds().startWithAppId(activity, "app-1");
        session = new LoadSession(activity, new WindMillAdRequest(placementId, "user-1", null), this);
    }

    public AdSessionRun load() {
        session.loadAd();
        // Runs everything queued on the main looper, so callbacks posted during loading are
        // recorded before this returns.
        idle();
        return this;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the result; an interstitial's page is started and returned, a banner goes into the container. */
    public ActivityController<?> show() throws ClassNotFoundException {
        session.show(activity, container);
        idle();
        // An interstitial starts its page through an Intent, while a banner starts none, so null
        // is returned in that case.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return null;
        // Builds and fully sets up the started activity class with the same Intent, then idles so
        // the show callbacks arrive.
        ActivityController<?> page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        idle();
        return page;
    }

    /** The messages logged under the tag, joined by new lines. */
    public static String log(String tag) {
        StringBuilder out = new StringBuilder();
        // Returns an empty string when nothing was logged under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.append(item.msg).append('\n');
        return out.toString();
    }

    public static void click(View root, String idName) {
        // Resolves the id by name in the context's package, so views from the ad library's layouts
        // can be found without their R class; an unknown name leaves findViewById with nothing and
        // the click throws.
        root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())).performClick();
        idle();
    }

    @Override
    public void onAdLoadSuccess(String placementId) {
        events.add("loaded");
    }

    @Override
    public void onAdLoadError(WindMillError error, String placementId) {
        events.add("error " + error.getErrorCode());
    }

    @Override
    public void onAdEvent(LoadSession.AdEvent event, AdInfo info, Object arg) {
        events.add(event.name());
    }
}
