/*
 * Shows loading, empty, data-unavailable and no-network states for the episode choose panel's
 * paged list. onCreate finds the loading view, and onBind takes the page context, page list and
 * adapter from episodeParams and registers the observer, which onUnbind removes. Every load or
 * error hides the loading view, but a new state appears only for a first-page load while the
 * adapter is empty. Unlike the history list, there is no footer or toast for later pages. Retry
 * refreshes the page list.
 */
package com.kwad.components.ct.tube.panel.choose.episode;

import com.kwad.components.core.widget.visible.PageContext;
import com.kwad.components.ct.response.model.CtAdTemplate;
import com.kwad.components.ct.tube.panel.choose.base.EpisodeChoosePresenterBase;
import com.kwad.components.ct.tube.view.EpisodeChooseLoadingView;
import com.kwad.components.ct.widget.KSPageLoadingView;
import com.kwad.sdk.R;
import com.kwad.sdk.core.network.NetworkErrorCode;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.pagelist.PageListObserver;
import com.kwad.sdk.lib.pagelist.SimplePageListObserver;
import com.kwad.sdk.lib.widget.recycler.RecyclerAdapter;
import com.kwad.sdk.utils.NetworkUtils;

public final class EpisodeChoosePresenter extends EpisodeChoosePresenterBase {
    private EpisodeChooseLoadingView loadingView;
    private PageContext pageContext;
    private PageList<?, CtAdTemplate> pageList;
    private RecyclerAdapter<CtAdTemplate, ?> dataList;

    private final KSPageLoadingView.RetryClickListener retryListener = new KSPageLoadingView.RetryClickListener() {
        @Override
        public final void onRetryClick() {
            // pageList is set only in onBind, so a retry tap before binding does nothing.
            if (pageList != null) {
                pageList.refresh();
            }
        }
    };

    private final PageListObserver pageListener = new SimplePageListObserver() {
        @Override
        public void onStartLoading(boolean firstPage, boolean isCache) {
            // Later pages and refreshes of a non-empty list show no spinner here.
            if (firstPage && dataList.isEmpty()) {
                loadingView.showLoading();
            }
        }

        @Override
        public void onFinishLoading(boolean firstPage, boolean isCache) {
            loadingView.hide();
            // An empty first page shows the empty view; a page with items leaves only the list
            // visible.
            if (firstPage && dataList.isEmpty()) {
                loadingView.showEmpty(pageContext.isDarkMode());
            }
        }

        @Override
        public void onError(boolean firstPage, int errorCode, String errorMessage) {
            loadingView.hide();
            if (firstPage && dataList.isEmpty()) {
                // The return keeps the connectivity check below from replacing the
                // data-unavailable view.
                if (NetworkErrorCode.DATA_UNAVAILABLE.errorCode == errorCode) {
                    loadingView.showDataUnavailable();
                    return;
                }
                // Other first-page errors depend on connectivity: connected shows the empty view,
                // offline shows the no-network view.
                if (NetworkUtils.isNetworkConnected(loadingView.getContext())) {
                    loadingView.showEmpty(pageContext.isDarkMode());
                } else {
                    loadingView.showNoNetwork(pageContext.isDarkMode());
                }
            }
        }
    };

    @Override
    public final void onCreate() {
        super.onCreate();
        // The view with this ID is cast to EpisodeChooseLoadingView, which also accepts
        // KSPageLoadingView's retry listener.
        this.loadingView = (EpisodeChooseLoadingView) findViewById(R.id.ksad_page_loading);
    }

    @Override
    public final void onBind() {
        super.onBind();
        this.pageContext = episodeParams.pageContext;
        this.pageList = episodeParams.pageList;
        this.dataList = episodeParams.dataList;
        // Registered after the fields are assigned, because the observer reads dataList and
        // pageContext.
        this.pageList.registerObserver(pageListener);
        this.loadingView.setRetryClickListener(retryListener);
        this.loadingView.setScene(episodeParams.mSceneImpl);
    }

    @Override
    public final void onUnbind() {
        super.onUnbind();
        // Stops load callbacks and retry taps from reaching this presenter after unbind.
        this.pageList.unregisterObserver(pageListener);
        this.loadingView.setRetryClickListener(null);
    }
}
