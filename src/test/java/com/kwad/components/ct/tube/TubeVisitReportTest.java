/*
 * Checks visit reporting by toggling a PageContext's visibility and reading the report lines
 * logged under the CtTubeReporter tag through ShadowLog. It covers the home and detail report
 * presenters, the history play tracker and the panel play tracker. visitPresenters builds the
 * first three around one shared context and scene, so a test runs the same steps against each. The
 * tests cover enter, reenter and stay times, silence without a page context or after unbind,
 * release of the scene on destroy, and an episode show reported once.
 */
package com.kwad.components.ct.tube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.TubeChannelCallerContext;
import com.kwad.components.ct.tube.channel.TubeChannelInfo;
import com.kwad.components.ct.tube.channel.detail.presenter.TubeDetailReportPresenter;
import com.kwad.components.ct.tube.channel.home.presenter.TubeHomeReportPresenter;
import com.kwad.components.ct.tube.history.base.TubeHistoryParams;
import com.kwad.components.ct.tube.history.list.TubeHistoryPlayTracker;
import com.kwad.components.ct.tube.panel.base.TubePanelParams;
import com.kwad.components.ct.tube.panel.tracking.TubePanelPlayTracker;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.internal.api.SceneImpl;
import com.kwad.sdk.mvp.Presenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The visit reports, driven by the page context's visibility changes. */
@RunWith(RobolectricTestRunner.class)
public class TubeVisitReportTest {
    private View root;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new View(activity);
        // Logs from activity setup are dropped, so the first reports() call sees only presenter
        // output.
        ShadowLog.clear();
    }

    /**
     * Returns the tagged messages in order and then clears the log, so each call yields only the
     * reports since the previous call.
     */
    private static List<String> reports() {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CtTubeReporter")) {
            reports.add(item.msg);
        }
        ShadowLog.clear();
        return reports;
    }

    /** The visit presenters, each with its caller context and the object whose hash keys its scene. */
    private Object[][] visitPresenters(PageContext pageContext, SceneImpl scene) {
        // Home and detail rows share this channel context; history gets its own params carrying
        // the same scene as both mSceneImpl and historyScene.
        TubeChannelCallerContext channel = new TubeChannelCallerContext();
        channel.pageContext = pageContext;
        channel.mSceneImpl = scene;
        channel.channelInfo = new TubeChannelInfo(1);
        TubeHistoryParams history = new TubeHistoryParams();
        history.pageContext = pageContext;
        history.mSceneImpl = scene;
        history.historyScene = scene;
        // The third column is the object whose hash keys the scene: channelInfo for home and
        // detail, the scene itself for history.
        return new Object[][]{{new TubeHomeReportPresenter(), channel, channel.channelInfo},
                {new TubeDetailReportPresenter(), channel, channel.channelInfo},
                {new TubeHistoryPlayTracker(), history, scene}};
    }

    @Test
    public void enterThenReenterWithStayTimes() {
        PageContext page = new PageContext(false);
        // The 7 given to SceneImpl is what every expected line shows as posId=7.
        for (Object[] row : visitPresenters(page, new SceneImpl(7))) {
            Presenter presenter = (Presenter) row[0];
            presenter.create(root);
            presenter.bind(row[1]);
            page.setPageVisible(true);
            // 3500 ms of simulated time between show and hide is reported as stayTime=3500; the
            // immediate second show and hide measure 0.
            ShadowSystemClock.advanceBy(Duration.ofMillis(3500));
            page.setPageVisible(false);
            // A second turn to visible logs page_reenter instead of page_enter.
            page.setPageVisible(true);
            page.setPageVisible(false);
            assertEquals(presenter.getClass().getSimpleName(), Arrays.asList("page_enter posId=7",
                    "page_stay posId=7 stayTime=3500", "page_reenter posId=7", "page_stay posId=7 stayTime=0"), reports());
            presenter.unbind();
            // After unbind the presenter must ignore visibility, so showing the page logs nothing.
            // Hiding it again lets the next row's first show count as a change on this shared
            // context.
            page.setPageVisible(true);
            assertEquals("unbound presenters report nothing", Arrays.asList(), reports());
            page.setPageVisible(false);
        }
    }

    @Test
    public void withoutPageContextNothingIsReported() {
        // A null page context leaves nothing to observe, so create, bind, unbind and destroy
        // together log no report.
        for (Object[] row : visitPresenters(null, new SceneImpl(7))) {
            Presenter presenter = (Presenter) row[0];
            presenter.create(root);
            presenter.bind(row[1]);
            presenter.unbind();
            presenter.destroy();
        }
        assertEquals(Arrays.asList(), reports());
    }

    @Test
    public void destroyReleasesTheScene() {
        TubePanelParams panel = new TubePanelParams();
        panel.pageContext = new PageContext(false);
        panel.tubeInfo = new TubeInfo();
        panel.episode = new CtAdTemplate();
        Object[][] rows = visitPresenters(new PageContext(false), new SceneImpl(7));
        // The panel tracker joins as a fourth row, with panel.tubeInfo as the object whose hash
        // keys its scene.
        rows = new Object[][]{rows[0], rows[1], rows[2], {new TubePanelPlayTracker(), panel, panel.tubeInfo}};
        for (Object[] row : rows) {
            // The scene is obtained first under the same key and id, so the presenter's bind must
            // reuse this instance. After destroy a fresh obtain returns a different object, which
            // shows the entry was released.
            String key = String.valueOf(row[2].hashCode());
            SceneImpl scene = SceneManager.getInstance().obtainScene(key, 7);
            Presenter presenter = (Presenter) row[0];
            presenter.create(root);
            presenter.bind(row[1]);
            assertSame(scene, SceneManager.getInstance().obtainScene(key, 7));
            presenter.unbind();
            presenter.destroy();
            assertNotSame(presenter.getClass().getSimpleName(), scene, SceneManager.getInstance().obtainScene(key, 7));
        }
    }

    @Test
    public void episodeShowIsReportedOnce() {
        TubePanelParams panel = new TubePanelParams();
        panel.pageContext = new PageContext(false);
        panel.mSceneImpl = new SceneImpl(9);
        panel.tubeInfo = new TubeInfo();
        panel.episode = new CtAdTemplate();
        // These two fields are what the report shows as tubeId=1 and episode=2.
        panel.episode.mTubeEpisode.tubeId = 1;
        panel.episode.mTubeEpisode.episodeNumber = 2;
        TubePanelPlayTracker tracker = new TubePanelPlayTracker();
        tracker.create(root);
        tracker.bind(panel);
        panel.pageContext.setPageVisible(true);
        panel.pageContext.setPageVisible(false);
        // Unbinding and binding again with the same panel and showing again must not repeat the
        // report, so exactly one line is expected.
        tracker.unbind();
        tracker.bind(panel);
        panel.pageContext.setPageVisible(true);
        assertEquals(Arrays.asList("episode_show posId=9 tubeId=1 episode=2"), reports());
    }
}
