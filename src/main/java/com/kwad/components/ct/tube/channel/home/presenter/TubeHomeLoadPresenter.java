/*
 * Turns pager events for the tube channel home list into full-page loading, empty and error states
 * plus a footer for later pages. onCreate locates the loading view and creates the footer. onBind
 * copies the pager, adapter, footer adapter and page context from channelModel and registers the
 * observer, so it depends on onCreate having run. After each finish or error the footer's has-more
 * state is refreshed. onUnbind removes the observer and clears the retry listener.
 */
package com.kwad.components.ct.tube.channel.home.presenter;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.config.CtConfigManager;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.home.request.TubeChannelResultData;
import com.kwad.components.ct.tube.view.TubeNoMoreView;
import com.kwad.components.ct.widget.KSPageLoadingView;
import com.kwad.sdk.R;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.pagelist.PageListObserver;
import com.kwad.sdk.lib.pagelist.SimplePageListObserver;
import com.kwad.sdk.utils.NetworkUtils;
import com.kwad.sdk.utils.ToastHelper;

public final class TubeHomeLoadPresenter
        extends com.kwad.components.ct.tube.channel.home.base.TubeHomeBasePresenter {
    private PageContext pageContext;
    private com.kwad.sdk.lib.widget.recycler.RecyclerAdapter<TubeInfo, ?> adapter;
    private com.kwad.sdk.lib.widget.recycler.HeaderFooterAdapter footerAdapter;

    private PageList<TubeChannelResultData, TubeInfo> pager;
    private KSPageLoadingView loadingView;
    private TubeNoMoreView noMoreView;

    /**
     * Retry from the full-page view calls refresh on the pager; the null check guards a tap before
     * onBind assigns it.
     */
    private final KSPageLoadingView.RetryClickListener retryListener = new KSPageLoadingView.RetryClickListener() {
        @Override
        public final void onRetryClick() {
            if (pager != null) {
                pager.refresh();
            }
        }
    };
    /**
     * The callbacks use adapter, footerAdapter, pageContext and pager unguarded, relying on onBind
     * to assign them before this observer is registered.
     */
    private final PageListObserver pagerListener = new SimplePageListObserver() {

        @Override
        public final void onStartLoading(boolean firstPage, boolean isCache) {
            // The full-page spinner appears only while the list is empty. When firstPage is
            // false, the spinner moves to the footer instead.
            if (firstPage) {
                if (adapter.isEmpty()) {
                    loadingView.showLoading();
                }
            } else {
                noMoreView.showLoading();
            }
        }

        @Override
        public final void onFinishLoading(boolean firstPage, boolean isCache) {
            // Clears the spinner from onStartLoading before deciding between the empty view and
            // the list.
            loadingView.hide();
            if (firstPage) {
                if (adapter.isEmpty()) {
                    loadingView.showEmpty(pageContext.isPageVisible());
                } else {
                    // A refresh, such as a retry, arrives here again with items present. Without
                    // the check the footer would be added twice.
                    if (!footerAdapter.containsFooterView(noMoreView)) {
                        footerAdapter.addFooterView(noMoreView);
                    }
                }
            }
            // Applied after every successful load, first page or not, so the footer matches the
            // pager's current has-more answer.
            noMoreView.setHasMore(pager.hasMore());
        }

        @Override
        public final void onError(boolean firstPage, int errorCode, String msg) {
            loadingView.hide();
            // With an empty list, the error replaces the page. Otherwise, with firstPage false,
            // items stay and only a toast appears.
            if (firstPage) {
                if (adapter.isEmpty()) {
                    // Data-unavailable is checked before connectivity and gets its own view even
                    // offline. Other codes show the empty view when connected and the no-network
                    // view when not; for example, a NETWORK_ERROR code while online yields the
                    // empty view.
                    if (com.kwad.sdk.core.network.NetworkErrorCode.DATA_UNAVAILABLE.errorCode == errorCode) {
                        loadingView.showDataUnavailable();
                    } else if (NetworkUtils.isNetworkConnected(loadingView.getContext())) {
                        loadingView.showEmpty(pageContext.isPageVisible());
                    } else {
                        loadingView.showNoNetwork(pageContext.isPageVisible());
                    }
                }
            } else {
                if (com.kwad.sdk.core.network.NetworkErrorCode.NETWORK_ERROR.errorCode == errorCode) {
                    ToastHelper.showNetworkErrorToast(getContext());
                } else if (com.kwad.sdk.core.network.NetworkErrorCode.DATA_UNAVAILABLE.errorCode == errorCode) {
                    ToastHelper.showDataUnavailableToast(getContext());
                } else {
                    ToastHelper.showLoadFailedToast(getContext());
                }
            }
            // Also updated on failure, so a footer switched to loading by onStartLoading is
            // refreshed even when nothing loaded.
            noMoreView.setHasMore(pager.hasMore());
        }
    };

    @Override
    public final void onCreate() {
        super.onCreate();

        // Looked up once; later callbacks and onBind dereference it directly, so onCreate must
        // precede binding.
        loadingView = (KSPageLoadingView) findViewById(R.id.ksad_page_loading);

        // Portrait unless the configured UI mode equals 1.
        final boolean isVideoPortrait =
                CtConfigManager.getInstance().getUiMode() != 1;
        final String noMoreText =
                getContext().getString(R.string.ksad_tube_no_more_tip);
        // Only added to the list in onFinishLoading after a first page that is not empty.
        noMoreView = new TubeNoMoreView(getContext(), isVideoPortrait, noMoreText);
    }

    @Override
    public final void onBind() {
        super.onBind();
        pageContext = channelModel.pageContext;
        pager = channelModel.pager;
        adapter = channelModel.adapter;
        footerAdapter = channelModel.footerAdapter;

        // Fields are assigned before registration because every observer callback reads them.
        pager.registerObserver(pagerListener);
        loadingView.setRetryClickListener(retryListener);
        loadingView.setScene(channelModel.mSceneImpl);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Stops pager events from reaching these views after unbinding and drops the pager's
        // reference to this presenter.
        pager.unregisterObserver(pagerListener);
        loadingView.setRetryClickListener(null);
    }
}
