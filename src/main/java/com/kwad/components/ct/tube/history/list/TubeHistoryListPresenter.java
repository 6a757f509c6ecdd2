/*
 * Drives the full-page loading view and a "no more" footer for a paged history list from the page
 * list's load callbacks. onCreate finds the loading view and builds the footer; onBind copies the
 * page context, page list, adapter and footer adapter from historyParams and registers the
 * observer, and onUnbind detaches it. First-page results with an empty adapter go to the full-page
 * view, while later pages go to the footer or a toast. Tapping retry on the loading view refreshes
 * the page list.
 */
package com.kwad.components.ct.tube.history.list;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.config.CtConfigManager;
import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.history.base.TubeHistoryPresenter;
import com.kwad.components.ct.tube.view.TubeNoMoreView;
import com.kwad.components.ct.widget.KSPageLoadingView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.network.NetworkErrorCode;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.pagelist.PageListObserver;
import com.kwad.sdk.lib.pagelist.SimplePageListObserver;
import com.kwad.sdk.lib.widget.recycler.HeaderFooterAdapter;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;
import com.kwad.sdk.utils.NetworkUtils;
import com.kwad.sdk.utils.ToastHelper;

public final class TubeHistoryListPresenter extends TubeHistoryPresenter {
    private KSPageLoadingView loadingView;
    private PageContext pageContext;
    private PageList<?, TubeInfo> pageList;
    private RecyclerAdapter<TubeInfo, ?> dataList;
    private HeaderFooterAdapter footerAdapter;
    private TubeNoMoreView noMoreView;

    private final KSPageLoadingView.RetryClickListener retryListener = new KSPageLoadingView.RetryClickListener() {
        @Override
        public final void onRetryClick() {
            // pageList is only assigned in onBind, so this guards a retry tap that arrives before
            // binding.
            if (pageList != null) {
                pageList.refresh();
            }
        }
    };

    private final PageListObserver pageListener = new SimplePageListObserver() {
        @Override
        public final void onStartLoading(boolean firstPage, boolean isCache) {
            // The full-page spinner appears only when nothing is listed yet, so a refresh keeps
            // existing items on screen; later pages show progress in the footer instead.
            if (firstPage) {
                if (dataList.isEmpty()) {
                    loadingView.showLoading();
                }
            } else {
                noMoreView.showLoading();
            }
        }

        @Override
        public final void onFinishLoading(boolean firstPage, boolean isCache) {
            // Hiding first leaves at most one full-page state visible after each load.
            loadingView.hide();
            if (firstPage) {
                if (dataList.isEmpty()) {
                    loadingView.showEmpty(pageContext.isDarkMode());
                } else if (!footerAdapter.containsFooterView(noMoreView)) {
                    footerAdapter.addFooterView(noMoreView);
                }
            }
            // Runs after every load, first page or not, so the footer always matches whether
            // another page remains.
            noMoreView.setHasMore(pageList.hasMore());
        }

        @Override
        public final void onError(boolean firstPage, int errorCode, String errorMessage) {
            loadingView.hide();
            if (firstPage) {
                if (dataList.isEmpty()) {
                    // Data-unavailable wins over connectivity: with that code the view shows
                    // data-unavailable even when offline. Otherwise a connected device gets the
                    // empty view and an offline one gets the no-network view.
                    if (NetworkErrorCode.DATA_UNAVAILABLE.errorCode == errorCode) {
                        loadingView.showDataUnavailable();
                    } else if (NetworkUtils.isNetworkConnected(loadingView.getContext())) {
                        loadingView.showEmpty(pageContext.isDarkMode());
                    } else {
                        loadingView.showNoNetwork(pageContext.isDarkMode());
                    }
                }
            } else if (NetworkErrorCode.REQUEST_REJECTED.errorCode == errorCode) {
                ToastHelper.showRequestRejectedToast(getContext());
            } else {
                if (NetworkErrorCode.DATA_UNAVAILABLE.errorCode == errorCode) {
                    ToastHelper.showDataUnavailableToast(getContext());
                } else {
                    ToastHelper.showNetworkErrorToast(getContext());
                }
            }
            // Also refreshed after errors, so a failed later page still updates the footer's
            // state.
            noMoreView.setHasMore(pageList.hasMore());
        }
    };

    @Override
    public final void onCreate() {
        super.onCreate();
        this.loadingView = (KSPageLoadingView) findViewById(R.id.ksad_page_loading);
        // Built once per presenter and reused across binds; its second argument is true for any UI
        // mode other than 1.
        this.noMoreView = new TubeNoMoreView(
                getContext(), CtConfigManager.getInstance().getUiMode() != 1,
                getContext().getString(R.string.ksad_tube_no_more_tip)
        );
    }

    @Override
    public final void onBind() {
        super.onBind();
        this.pageContext = historyParams.pageContext;
        this.pageList = historyParams.pageList;
        this.dataList = historyParams.dataList;
        this.footerAdapter = historyParams.footerAdapter;
        // Registered only after the fields above are set, because the observer reads dataList,
        // footerAdapter and pageContext.
        this.pageList.registerObserver(pageListener);
        this.loadingView.setRetryClickListener(retryListener);
        this.loadingView.setScene(historyParams.mSceneImpl);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Unregistering stops load callbacks from reaching this presenter's views after unbind,
        // and clearing the retry listener stops taps from refreshing the list.
        this.pageList.unregisterObserver(this.pageListener);
        this.loadingView.setRetryClickListener(null);
    }
}
