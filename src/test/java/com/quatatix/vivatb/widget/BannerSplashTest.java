/*
 * Tests the banner and splash view managers directly with a TestAdData ad and an Events listener
 * that logs words into one shared list. The banner is rendered, then placed on screen by the test;
 * this makes TestAdData report exposure, which surfaces as show. The splash is shown into an
 * attached container and removes itself when its total time ends.
 */
package com.quatatix.vivatb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerSplashTest {
    private final List<String> events = new ArrayList<>();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bannerRendersAndReportsShowClickAndClose() {
        // A one-element array lets the anonymous listener hand the rendered view back to the test.
        final View[] rendered = new View[1];
        TestAdData ad = new TestAdData(16, 0, events);
        new BannerViewManager(host, 600, 100, ad, null, new TestAdData.Events(events) {
            @Override
            public void onAdRenderSuccess(View view) {
                rendered[0] = view;
                super.onAdRenderSuccess(view);
            }
        }).render();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        // Attaching the view to the window makes TestAdData report exposure, which the banner
        // passes on as show.
        container.addView(rendered[0]);
        // The width given to the manager, 600, becomes the view's layout width.
        assertEquals(600, rendered[0].getLayoutParams().width);
        ((ViewGroup) ((ViewGroup) rendered[0]).getChildAt(0)).getChildAt(0).performClick();
        // TestAdData captured this close view during binding; tapping it must report close and
        // detach the banner from its parent.
        ad.closeView.performClick();
        assertEquals(Arrays.asList("rendered", "show", "click", "close"), events);
        assertNull(rendered[0].getParent());
    }

    @Test
    public void bannerWithoutAdReportsRenderError() {
        // A null ad yields only a render error, with no rendered view.
        new BannerViewManager(host, 0, 0, null, null, new TestAdData.Events(events)).render();
        assertEquals(Collections.singletonList("renderError"), events);
    }

    @Test
    public void splashShowsInContainerAndClosesAtTheEnd() {
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        java.util.Map<String, Object> options = new java.util.HashMap<>();
        // Total time 3: after 3.1 s of idle time the splash must be gone and close reported.
        options.put("nativeTotalTime", 3);
        new SplashViewManager(0, 0, new TestAdData(22, 0, events), options, new TestAdData.Events(events)).show(container);
        // The container is already on screen, so show is reported at once.
        assertEquals(1, container.getChildCount());
        assertEquals(Collections.singletonList("show"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("show", "close"), events);
    }
}
