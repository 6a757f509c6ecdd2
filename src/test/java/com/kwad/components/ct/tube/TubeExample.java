/*
 * Runs the tube home page end to end under Robolectric as a printing example, with no assertions.
 * It builds a vertical root holding the inflated home layout and a separate footer. It then fills
 * a TubeChannelCallerContext for channel 1 and creates and binds the load, report and title
 * presenters on it. With the page visible, it refreshes and then loads the next page through the
 * pager, printing the adapter's items and every visible text after each. Finally it advances the
 * clock five seconds, hides the page so the stay is reported, and unbinds and destroys each
 * presenter.
 */
package com.kwad.components.ct.tube;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.TubeChannelCallerContext;
import com.kwad.components.ct.tube.channel.TubeChannelInfo;
import com.kwad.components.ct.tube.channel.home.presenter.TubeHomeLoadPresenter;
import com.kwad.components.ct.tube.channel.home.presenter.TubeHomeReportPresenter;
import com.kwad.components.ct.tube.channel.home.presenter.TubeHomeTitlePresenter;
import com.kwad.components.ct.tube.channel.home.request.TubeChannelPageList;
import com.kwad.sdk.R;
import com.kwad.sdk.core.scene.SceneManager;
import com.kwad.sdk.lib.widget.recycler.HeaderFooterAdapter;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;
import com.kwad.sdk.mvp.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part for the tube home page: binds a page of channel 1 (the content service stand-in's
 * data) to its presenters, loads its pages and prints the screen and the visit reports.
 * Run with `mvn -q test -Dtest=TubeExample` (not named like a test, so `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class TubeExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The footer sits below the home layout and is handed to HeaderFooterAdapter, so footer
        // rows are in the tree that printTexts walks.
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with root only for layout params (attachToRoot false), then added explicitly.
        root.addView(LayoutInflater.from(activity).inflate(R.layout.ksad_tube_home, root, false));
        LinearLayout footer = new LinearLayout(activity);
        root.addView(footer);
        activity.setContentView(root);
        // Sends android.util.Log output to standard out, where the report presenters' log lines
        // then appear alongside the printed screen.
        ShadowLog.stream = System.out;

        TubeChannelCallerContext page = new TubeChannelCallerContext();
        page.channelInfo = new TubeChannelInfo(1);
        page.pageContext = new PageContext(true);
        // The pager's list key is built from the channel id, giving channel/1 here.
        page.pager = new TubeChannelPageList(activity, "channel/" + page.channelInfo.channelId);
        page.adapter = new RecyclerAdapter<TubeInfo, View>(page.pager);
        page.footerAdapter = new HeaderFooterAdapter(footer);
        // The scene is keyed by the hash of channelInfo, the same object whose hash keys the home
        // report presenter's scene in TubeVisitReportTest.
        page.mSceneImpl = SceneManager.getInstance().obtainScene(String.valueOf(page.channelInfo.hashCode()), 1001);
        // Scene 25 with the title bar on makes the title presenter show the response's title, as
        // TubeHomeTitlePresenterTest checks.
        page.pageData.mPageScene = 25;
        page.pageData.mTubeParam.showTitleBar = true;
        List<Presenter> presenters = Arrays.asList(new TubeHomeLoadPresenter(), new TubeHomeReportPresenter(), new TubeHomeTitlePresenter());
        // Each presenter is created on the root before it is bound, so its views are found before
        // the context's data reaches them.
        for (Presenter presenter : presenters) {
            presenter.create(root);
            presenter.bind(page);
        }

        // The page becomes visible before the first refresh, so the report presenter's enter is
        // logged before any load.
        page.pageContext.setPageVisible(true);
        page.pager.refresh();
        print("After the first page:", root, page);
        // Fetches the next page; TubeListPresentersTest shows the footer then carries the no-more
        // tip.
        page.pager.load();
        print("After the last page:", root, page);
        // Five seconds of simulated time pass before hiding, which gives the stay report a
        // non-zero duration.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        page.pageContext.setPageVisible(false);
        for (Presenter presenter : presenters) {
            presenter.unbind();
            presenter.destroy();
        }
    }

    /**
     * Prints the adapter's current items by name, then the visible texts under root.
     */
    private static void print(String heading, View root, TubeChannelCallerContext page) {
        System.out.println(heading);
        for (TubeInfo tube : page.adapter.getList()) {
            System.out.println("  item: " + tube.name);
        }
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, so only what is on
        // screen is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Recurses into each child in order, giving a depth-first walk of the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
