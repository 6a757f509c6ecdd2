/*
 * Checks the title that TubeHomeTitlePresenter writes into the home layout and its title bar
 * handling. Each test binds fresh presenters to one shared inflated root. The title comes from the
 * pager's response after a refresh and is chosen by page scene. The back button finishes the
 * hosting activity.
 */
package com.kwad.components.ct.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.kwad.components.ct.tube.channel.TubeChannelCallerContext;
import com.kwad.components.ct.tube.channel.home.presenter.TubeHomeTitlePresenter;
import com.kwad.components.ct.tube.channel.home.request.TubeChannelPageList;
import com.kwad.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home title per page scene and the title bar's back button. */
@RunWith(RobolectricTestRunner.class)
public class TubeHomeTitlePresenterTest {
    private Activity activity;
    private View root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent and reused by every bind in a test, so a later bind overwrites
        // what an earlier one set.
        root = LayoutInflater.from(activity).inflate(R.layout.ksad_tube_home, null);
    }

    /**
     * Binds a new presenter without loading; the title only appears once the caller refreshes the
     * returned context's pager.
     */
    private TubeChannelCallerContext bind(String list, int pageScene, boolean showTitleBar) {
        TubeChannelCallerContext channel = new TubeChannelCallerContext();
        channel.pager = new TubeChannelPageList(activity, list);
        channel.pageData.mPageScene = pageScene;
        channel.pageData.mTubeParam.showTitleBar = showTitleBar;
        TubeHomeTitlePresenter presenter = new TubeHomeTitlePresenter();
        presenter.create(root);
        presenter.bind(channel);
        return channel;
    }

    private String title() {
        return ((TextView) root.findViewById(R.id.ksad_tube_profile_title)).getText().toString();
    }

    @Test
    public void sceneTwentyFiveShowsTheResponseTitleOrTheEnterTitle() {
        // Under scene 25 the title comes from the loaded list: channel/1 gives one title and
        // channel/2 another.
        bind("channel/1", 25, true).pager.refresh();
        assertEquals("Hot dramas", title());
        bind("channel/2", 25, true).pager.refresh();
        assertEquals("Short dramas", title());
    }

    @Test
    public void otherScenesShowTheRecommendTitle() {
        // The same channel/1 that gives Hot dramas under scene 25 gives the recommend title under
        // scene 3.
        bind("channel/1", 3, true).pager.refresh();
        assertEquals("Recommended dramas", title());
    }

    @Test
    public void titleBarAndBackButton() {
        // No refresh is needed here, because the title bar's visibility is set on bind from
        // showTitleBar.
        bind("channel/1", 25, false);
        assertEquals(View.GONE, root.findViewById(R.id.ksad_tube_profile_title_bar).getVisibility());
        bind("channel/1", 25, true);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ksad_tube_profile_title_bar).getVisibility());
        assertFalse(activity.isFinishing());
        // The back button must finish the activity the root was inflated from.
        root.findViewById(R.id.ksad_tube_profile_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
