/*
 * Tests the interstitial pages that InterstitialViewManager opens for a native ad. Covered are the
 * countdown and skip rules, auto close, close reported once, privacy visibility by network and
 * interaction type, a countdown that pauses while the privacy dialog is open, layout positions,
 * the logo chosen per network, and the mute toggle. show() builds the options from key-value
 * pairs, opens the page through the manager, and builds the started activity. Tests then check the
 * page's fields while idling the main looper.
 */
package com.quatatix.vivatb.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quatatix.vivatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InterstitialViewTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Controller of the last page built by show(), kept so a test can drive its lifecycle.
     */
    private ActivityController<? extends Activity> controller;

    private InterstitialBaseView show(TestAdData ad, Object... settings) throws Exception {
        Map<String, Object> options = new HashMap<>();
        // settings are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < settings.length; i += 2) options.put((String) settings[i], settings[i + 1]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialViewManager manager = new InterstitialViewManager(host, ad, options, new TestAdData.Events(events));
        manager.setTips("tips text");
        manager.show();
        // The manager opens its page by starting an activity; the test builds whichever class the
        // intent names and casts it to the base view.
        Intent intent = shadowOf(host).getNextStartedActivity();
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        return (InterstitialBaseView) controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countsDownToSkipThenClosesItselfWhenAutoClose() throws Exception {
        InterstitialBaseView view = show(new TestAdData(16, 0, events), "nativeTemplateId", "4102001",
                "nativeTotalTime", 5, "nativeSkipTime", 3, "nativeIsAutoClose", 1);
        assertTrue(view instanceof InterstitialView_4102001);
        assertEquals(Collections.singletonList("show"), events);
        // Before any tick the label is the bare total and the skip view ignores taps.
        assertEquals("5", view.skipText.getText().toString());
        assertFalse(view.skipLayout.isClickable());
        // At 2.1 s the label carries the remaining count 3 with its skip prefix, and the view
        // accepts taps.
        idle(2100);
        assertEquals("跳过｜3", view.skipText.getText().toString());
        assertTrue(view.skipLayout.isClickable());
        // At 5.1 s the countdown has ended: the label switches to its closing text and auto close
        // finishes the page.
        idle(3000);
        assertEquals("关闭", view.skipText.getText().toString());
        assertTrue(view.isFinishing());
        // The tips set on the manager appear in the page's tips view.
        assertEquals("tips text", ((android.widget.TextView) view.findViewById(R.id.tobid_interstitial_show_tips)).getText().toString());
    }

    @Test
    public void withoutAutoCloseWaitsForTheTapAndReportsCloseOnce() throws Exception {
        // No template id selects InterstitialView_4012002; total 2, skip from 1, auto close off.
        InterstitialBaseView view = show(new TestAdData(16, 0, events), "nativeTotalTime", 2, "nativeSkipTime", 1);
        assertTrue(view instanceof InterstitialView_4012002);
        assertFalse(view.skipLayout.isClickable());
        idle(2100);
        assertEquals("关闭", view.skipText.getText().toString());
        // Without auto close the page stays open until the skip view is tapped.
        assertFalse(view.isFinishing());
        view.skipLayout.performClick();
        assertTrue(view.isFinishing());
        // Tearing the page down after the tap and idling 3 s more must not report close a second
        // time.
        controller.pause().stop().destroy();
        idle(3000);
        assertEquals(Collections.frequency(events, "close"), 1);
        // After destruction the manager holds no static base control.
        assertNull(InterstitialViewManager.getBaseControl());
    }

    @Test
    public void privacyShowsPerNetworkAndInteractionTypeAndPausesTheCountdown() throws Exception {
        // Expected privacy cases: network 16 is hidden on the default template and invisible on
        // 4102001; network 9 with interaction type 1 is hidden; network 9 with app info is
        // visible.
        assertEquals(View.GONE, show(new TestAdData(16, 0, events)).privacyLayout.getVisibility());
        assertEquals(View.INVISIBLE, show(new TestAdData(16, 0, events), "nativeTemplateId", "4102001").privacyLayout.getVisibility());
        assertEquals(View.GONE, show(new TestAdData(9, 1, events)).privacyLayout.getVisibility());
        TestAdData withApp = new TestAdData(9, 0, events);
        withApp.appInfo = "App 1.0";
        assertEquals(View.VISIBLE, show(withApp).privacyLayout.getVisibility());

        // Network 19 with interaction type 1 shows privacy; tapping it opens a PrivacyDialog after
        // a short idle.
        InterstitialBaseView view = show(new TestAdData(19, 1, events), "nativeTotalTime", 5);
        assertEquals(View.VISIBLE, view.privacyLayout.getVisibility());
        view.privacyLayout.performClick();
        idle(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        // While the dialog is showing, the count holds at 5 through 3 s; after dismissal, 1.1 s
        // brings it to 4.
        idle(3000);
        assertEquals("5", view.skipText.getText().toString());
        dialog.dismiss();
        idle(1100);
        assertEquals("4", view.skipText.getText().toString());
    }

    @Test
    public void bothTemplatesShowTheImageAboveTheCardAndTheLogoBesideItClearOfTheSkipButton() throws Exception {
        // Both templates must give the image area a height, put privacy directly under it in the
        // lower half, and place the logo between the sound-and-skip row and the privacy group.
        for (String template : new String[] {"4102001", "4012002"}) {
            InterstitialBaseView view = show(new TestAdData(9, 0, events), "nativeTemplateId", template);
            // A short idle lets layout run before positions are read.
            idle(10);
            assertTrue(template, view.postLayout.getHeight() > 0);
            assertEquals(template, view.privacyGroup.getTop(), view.postLayout.getBottom());
            assertTrue(template, view.privacyGroup.getBottom() > view.rootView.getHeight() / 2);
            assertTrue(template, view.logoImage.getBottom() <= view.privacyGroup.getTop()
                    && view.logoImage.getTop() >= view.soundAndSkipLayout.getBottom());
        }
    }

    @Test
    public void logoFollowsTheNetworkId() throws Exception {
        // Pairs of network id and expected logo drawable; 13 and 22 share one drawable, 9 and 5
        // another.
        int[][] cases = {{16, R.drawable.tobid_image_ad_logo_ylh_fff}, {19, R.drawable.tobid_image_ad_logo_ks_fff},
                {13, R.drawable.tobid_image_ad_logo_tt_fff}, {22, R.drawable.tobid_image_ad_logo_tt_fff},
                {9, R.drawable.tobid_image_ad_logo_sg_fff}, {5, R.drawable.tobid_image_ad_logo_sg_fff}};
        for (int[] c : cases) {
            InterstitialBaseView view = show(new TestAdData(c[0], 0, events));
            // Compared through the resource id the drawable was created from.
            assertEquals("network " + c[0], c[1], shadowOf(view.logoImage.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void soundToggleFlipsMuteOnlyForNetworksWithVideo() throws Exception {
        TestAdData ad = new TestAdData(16, 0, events);
        // autoPlayMuted 1 makes the page mute the ad at show time and show the sound-off icon;
        // each tap flips both the mute state and the icon.
        InterstitialBaseView view = show(ad, "autoPlayMuted", 1);
        assertEquals(Boolean.TRUE, ad.muted);
        assertEquals(R.drawable.tobid_image_ad_sound_off, shadowOf(view.soundImage.getDrawable()).getCreatedFromResId());
        view.soundImage.performClick();
        assertEquals(Boolean.FALSE, ad.muted);
        assertEquals(R.drawable.tobid_image_ad_sound_on, shadowOf(view.soundImage.getDrawable()).getCreatedFromResId());
        view.soundImage.performClick();
        assertEquals(Boolean.TRUE, ad.muted);

        TestAdData other = new TestAdData(19, 0, events);
        // For network 19 the sound control is hidden and setVideoMute is never called, so muted
        // stays null.
        assertEquals(View.GONE, show(other).soundImage.getVisibility());
        assertNull(other.muted);
    }

    @Test
    public void showWithoutActivityReportsShowError() {
        // A null activity yields a show error and leaves no base control set.
        new InterstitialViewManager(null, new TestAdData(16, 0, events), null, new TestAdData.Events(events)).show();
        assertEquals(Collections.singletonList("showError"), events);
        assertSame(null, InterstitialViewManager.getBaseControl());
    }
}
