/*
 * Drives a splash session through a user adapter and checks two paths. With no container, the
 * session opens SpecialActivity, the ad shows inside it, and closing finishes that page. When
 * adding the view to the static page group fails, a show error is reported. Each test loads
 * through loadedSplash(), then calls show() on a Robolectric host activity and reads the events
 * the Recorder collected.
 */
package com.quatatix.vivatb;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quatatix.vivatb.custom.WMCustomSplashAdapter;
import com.quatatix.vivatb.widget.SpecialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import static com.quatatix.vivatb.MediationTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashSessionTest {
    /**
     * Splash adapter that succeeds at once, always reports ready, and shows by adding one TextView
     * to the container it is given.
     */
    public static class Splash extends WMCustomSplashAdapter {
        @Override
        public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> adParams) {
            callLoadSuccess();
        }

        @Override
        public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> adParams) {
            viewGroup.addView(new TextView(activity));
            callSplashAdShow();
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void destroyAd() {
        }
    }

    @Before
    public void setUp() throws Exception {
        MediationTestSupport.reset();
    }

    private static MediationTestSupport.Recorder loadedSplash() throws Exception {
        // A single-channel splash placement with network 100 and this file's Splash class as
        // adapter, loaded and idled so the result is ready to show.
        MediationTestSupport.placement("splash", 2, "sequential", 1,
                "{\"networkId\":100,\"adapter\":\"" + Splash.class.getName() + "\",\"placementId\":\"sp1\"}");
        MediationTestSupport.Recorder r = new MediationTestSupport.Recorder("splash");
        r.session.loadAd();
        idle(0);
        return r;
    }

    @Test
    public void splashWithoutContainerShowsInItsOwnPageAndClosesIt() throws Exception {
        MediationTestSupport.Recorder r = loadedSplash();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null container makes the session start its own page; the test builds that page from
        // the intent the host started.
        r.session.show(host, null);
        ActivityController<SpecialActivity> page = Robolectric.buildActivity(SpecialActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // After 200 ms the content view's first child must hold the adapter's one TextView.
        idle(200);
        ViewGroup frame = (ViewGroup) page.get().findViewById(android.R.id.content);
        assertEquals(1, ((ViewGroup) frame.getChildAt(0)).getChildCount());

        ((WMCustomSplashAdapter) r.session.getResultAdapter()).callSplashAdClosed();
        // A close reported by the adapter must finish the page.
        assertTrue(page.get().isFinishing());
        page.destroy();
        // Recorded order: load, show, then close with false.
        assertEquals(Arrays.asList("loaded 100_sp1", "SHOW sp1", "CLOSE sp1 false"), r.events);
    }

    @Test
    public void aSplashThatFailsToShowInThePageGroupReportsAShowError() throws Exception {
        MediationTestSupport.Recorder r = loadedSplash();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The static aPageVGroup is replaced by a layout whose addView(View) throws. Splash.showAd
        // calls that one-argument overload, so the show fails inside the adapter.
        WMCustomSplashAdapter.aPageVGroup = new FrameLayout(host) {
            @Override
            public void addView(View child) {
                throw new IllegalStateException("the page is gone");
            }
        };
        try {
            r.session.show(host, null);
            idle(0);
        } finally {
            // Reset in finally because the field is static and would otherwise reach later tests
            // even if show throws.
            WMCustomSplashAdapter.aPageVGroup = null;
        }
        // Only the load event and one show error are expected.
        assertEquals(2, r.events.size());
        assertTrue(r.events.get(1), r.events.get(1).startsWith("SHOW_ERROR sp1"));
    }
}
