/*
 * Drives four list presenters (home, detail, history and episode choose) through real pager loads.
 * The screen state is read back from the loading view and the footer. Page wires each kind's
 * params, presenter and pager, and snapshots the screen whenever a load starts. Tests can
 * therefore check what shows both while loading and after. Offline failures are produced by
 * switching the shadow ConnectivityManager's active network. Tests cover the spinner, footer and
 * no-more tip, empty and failed first pages, retry after going offline, and toasts for later-page
 * errors.
 */
package com.kwad.components.ct.tube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.TubeChannelCallerContext;
import com.kwad.components.ct.tube.channel.detail.presenter.TubeDetailLoadPresenter;
import com.kwad.components.ct.tube.channel.home.presenter.TubeHomeLoadPresenter;
import com.kwad.components.ct.tube.channel.home.request.TubeChannelPageList;
import com.kwad.components.ct.tube.history.base.TubeHistoryParams;
import com.kwad.components.ct.tube.history.list.TubeHistoryListPresenter;
import com.kwad.components.ct.tube.panel.base.TubePanelParams;
import com.kwad.components.ct.tube.panel.choose.episode.EpisodeChoosePresenter;
import com.kwad.components.ct.tube.panel.choose.request.TubeEpisodePageList;
import com.kwad.components.ct.widget.KSPageLoadingView;
import com.kwad.sdk.R;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.pagelist.SimplePageListObserver;
import com.kwad.sdk.lib.widget.recycler.HeaderFooterAdapter;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;
import com.kwad.sdk.mvp.Presenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The list presenters' states, driven by their pagers' real loads from the content service. */
@RunWith(RobolectricTestRunner.class)
public class TubeListPresentersTest {
    /**
     * EPISODE has its own layout and no footer adapter, which is why it is absent from
     * LISTS_WITH_FOOTER.
     */
    enum Kind { HOME, DETAIL, HISTORY, EPISODE }

    static final Kind[] LISTS_WITH_FOOTER = {Kind.HOME, Kind.DETAIL, Kind.HISTORY};

    private Activity activity;
    private ConnectivityManager connectivity;
    private NetworkInfo online;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network active at startup is kept so setOnline(true) can restore exactly it after
        // setOnline(false) cleared it.
        online = connectivity.getActiveNetworkInfo();
    }

    /** A page of one kind with its load presenter bound; startState is the screen when a load starts. */
    class Page {
        final KSPageLoadingView loading;
        final LinearLayout footer = new LinearLayout(activity);
        final PageList<?, ?> pager;
        /**
         * Overwritten at every load start, so it holds the state of the most recent load only;
         * null until a load has started.
         */
        String startState;

        Page(Kind kind, String list) {
            View root = LayoutInflater.from(activity).inflate(
                    kind == Kind.EPISODE ? R.layout.ksad_tube_episode_choose : R.layout.ksad_tube_list, null);
            loading = root.findViewById(R.id.ksad_page_loading);
            Presenter presenter;
            Object params;
            if (kind == Kind.EPISODE) {
                TubePanelParams panel = new TubePanelParams();
                panel.pageContext = new PageContext(false);
                // The episode id is the text after the first slash, so episodes/3 gives 3; with no
                // slash the whole string is parsed.
                panel.pageList = new TubeEpisodePageList(activity, Long.parseLong(list.substring(list.indexOf('/') + 1)));
                panel.dataList = new RecyclerAdapter<CtAdTemplate, View>(panel.pageList);
                pager = panel.pageList;
                presenter = new EpisodeChoosePresenter();
                params = panel;
            } else if (kind == Kind.HISTORY) {
                TubeHistoryParams history = new TubeHistoryParams();
                history.pageContext = new PageContext(false);
                history.pageList = new TubeChannelPageList(activity, list);
                history.dataList = new RecyclerAdapter<TubeInfo, View>(history.pageList);
                // History gets its own footer adapter on this Page's footer, as home and detail do
                // below.
                history.footerAdapter = new HeaderFooterAdapter(footer);
                pager = history.pageList;
                presenter = new TubeHistoryListPresenter();
                params = history;
            } else {
                TubeChannelCallerContext channel = new TubeChannelCallerContext();
                channel.pageContext = new PageContext(false);
                channel.pager = new TubeChannelPageList(activity, list);
                channel.adapter = new RecyclerAdapter<TubeInfo, View>(channel.pager);
                channel.footerAdapter = new HeaderFooterAdapter(footer);
                pager = channel.pager;
                // Home and detail share the same channel params and differ only in the load
                // presenter.
                presenter = kind == Kind.HOME ? new TubeHomeLoadPresenter() : new TubeDetailLoadPresenter();
                params = channel;
            }
            // create precedes bind, so the presenter holds its views before it sees the pager.
            presenter.create(root);
            presenter.bind(params);
            // Registered after bind; the expected snapshots, such as loading|none on a first
            // refresh, already show the presenter's own reaction to the load start.
            pager.registerObserver(new SimplePageListObserver() {
                @Override
                public void onStartLoading(boolean firstPage, boolean isCache) {
                    startState = state() + "|" + footerState();
                }
            });
        }

        /**
         * Reads the loading view by position: gone when the view itself is hidden, child 0 visible
         * means the spinner, otherwise child 1's tip text.
         */
        String state() {
            if (loading.getVisibility() != View.VISIBLE) return "gone";
            if (loading.getChildAt(0).getVisibility() == View.VISIBLE) return "loading";
            return ((TextView) loading.getChildAt(1)).getText().toString();
        }

        /**
         * none when the footer adapter added no row; in the first row child 0 is the spinner and
         * child 1 the tip, and a row showing neither reads more.
         */
        String footerState() {
            if (footer.getChildCount() == 0) return "none";
            LinearLayout noMore = (LinearLayout) footer.getChildAt(0);
            if (noMore.getChildAt(0).getVisibility() == View.VISIBLE) return "loading";
            TextView text = (TextView) noMore.getChildAt(1);
            return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "more";
        }
    }

    private void setOnline(boolean on) {
        // Setting null leaves no active network, which the pagers meet as offline in these tests.
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
    }

    @Test
    public void pagesLoadWithSpinnerThenFooterAndNoMoreTip() {
        for (Kind kind : LISTS_WITH_FOOTER) {
            Page page = new Page(kind, "channel/1");
            page.pager.refresh();
            // A first refresh starts with the spinner and no footer; once done the spinner is gone
            // and the footer offers more.
            assertEquals(kind.name(), "loading|none", page.startState);
            assertEquals("gone|more", page.state() + "|" + page.footerState());
            page.pager.load();
            // A later page loads in the footer instead of the full-page spinner, and afterwards
            // the footer shows the no-more tip.
            assertEquals("gone|loading", page.startState);
            assertEquals("No more dramas", page.footerState());
            page.pager.refresh();
            // Refreshing over shown items keeps the spinner off, and the footer row is reused, so
            // the child count stays 1.
            assertEquals("the spinner stays off over items", "gone|No more dramas", page.startState);
            assertEquals(1, page.footer.getChildCount());
        }
        // The episode list loads with the spinner but never gets a footer row.
        Page episodes = new Page(Kind.EPISODE, "episodes/1");
        episodes.pager.refresh();
        assertEquals("loading|none", episodes.startState);
        assertEquals("gone|none", episodes.state() + "|" + episodes.footerState());
    }

    @Test
    public void firstPageEmptyOrFailedShowsItsState() {
        // Each row holds a channel list, an episode list and the expected tip; a failed first page
        // shows the same tip as an empty one.
        String[][] lists = {{"channel/empty", "episodes/2", "Nothing here yet"},
                {"channel/unavailable", "episodes/3", "This content is unavailable"},
                {"channel/failed", "episodes/4", "Nothing here yet"}};
        for (Kind kind : Kind.values()) {
            for (String[] list : lists) {
                // EPISODE takes the episode list of the row, every other kind the channel list.
                Page page = new Page(kind, kind == Kind.EPISODE ? list[1] : list[0]);
                page.pager.refresh();
                assertEquals(kind + " " + list[0], list[2], page.state());
                assertEquals("none", page.footerState());
            }
        }
    }

    @Test
    public void offlineShowsNoNetworkAndRetryRefreshes() {
        for (Kind kind : Kind.values()) {
            Page page = new Page(kind, kind == Kind.EPISODE ? "episodes/1" : "channel/1");
            setOnline(false);
            page.pager.refresh();
            // Offline on the first page, every kind shows the no-network tip in the loading view.
            assertEquals(kind.name(), "No network, check your connection", page.state());
            setOnline(true);
            // Child 2 of the loading view is the retry button; clicked while online, its refresh
            // fills the list and hides the tip.
            page.loading.getChildAt(2).performClick();
            assertEquals("gone", page.state());
            setOnline(false);
            page.pager.refresh();
            // Once items are on screen, a refresh that fails offline leaves the loading view
            // hidden.
            assertEquals("a failed refresh keeps the items", "gone", page.state());
            setOnline(true);
        }
    }

    @Test
    public void laterPageErrorsShowToasts() {
        String[][] expected = {
                // list, home and detail toast, history toast
                {"channel/later-unavailable", "Content unavailable", "Content unavailable"},
                {"channel/later-rejected", "Loading failed, please try again", "Too many requests, please try later"},
                {"channel/later-failed", "Loading failed, please try again", "Network error, please try again"},
                {"offline", "Network error, please try again", "Network error, please try again"}};
        // Each case first refreshes online so a later page exists, then runs load() under the
        // row's network state.
        for (Kind kind : LISTS_WITH_FOOTER) {
            for (String[] row : expected) {
                Page page = new Page(kind, row[0].equals("offline") ? "channel/1" : row[0]);
                page.pager.refresh();
                // Only the offline row turns the network off, and setOnline(true) right after
                // load() keeps later cases online.
                setOnline(!row[0].equals("offline"));
                page.pager.load();
                setOnline(true);
                // History has its own toasts for rejected and failed later loads, while home and
                // detail share the generic retry text. After any of these errors the footer offers
                // more and no full-page tip shows.
                assertEquals(kind + " " + row[0], kind == Kind.HISTORY ? row[2] : row[1], ShadowToast.getTextOfLatestToast());
                assertEquals("gone|more", page.state() + "|" + page.footerState());
            }
        }
    }
}
