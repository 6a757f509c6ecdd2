/*
 * Configures the tube home page's title bar and sets its title text after each list load. onBind
 * reads the shared pager from channelModel and registers an observer. It also shows the bar with a
 * back action that finishes the hosting activity, or hides it, according to the page's tube
 * parameters. The observer picks the title from the latest pager response or from string
 * resources, and onUnbind removes it.
 */
package com.kwad.components.ct.tube.channel.home.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.components.ct.response.model.tube.TubeInfo;
import com.kwad.components.ct.tube.channel.home.request.TubeChannelResultData;
import com.kwad.sdk.R;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.lib.pagelist.PageListObserver;
import com.kwad.sdk.lib.pagelist.SimplePageListObserver;

public final class TubeHomeTitlePresenter extends com.kwad.components.ct.tube.channel.home.base.TubeHomeBasePresenter {

    private ImageView backButton;
    private TextView titleView;
    private FrameLayout titleBar;
    /**
     * Reads pager when called, not when created, so it depends on onBind having assigned pager
     * before registering it.
     */
    private PageListObserver pagerListener = new SimplePageListObserver() {

        @Override
        public void onFinishLoading(boolean firstPage, boolean isCache) {
            super.onFinishLoading(firstPage, isCache);
            // Page scene 25 shows the title delivered with the response
            if (channelModel.pageData.mPageScene == 25 && null != pager.getLatestResponse()) {
                TubeChannelResultData resultData = pager.getLatestResponse();

                if (TextUtils.isEmpty(resultData.title)) {
                    // Scene 25 with an empty or null title falls back to the enter-title string.
                    titleView.setText(getContext().getString(R.string.ksad_tube_enter_title));
                } else {
                    titleView.setText(pager.getLatestResponse().title);
                }
            } else {
                // Used for every other scene and whenever no response is available.
                titleView.setText(getContext().getString(R.string.ksad_tube_recommend_title));
            }
        }
    };
    private PageList<TubeChannelResultData, TubeInfo> pager;

    @Override
    public void onCreate() {
        super.onCreate();
        backButton = (ImageView) findViewById(R.id.ksad_tube_profile_back);
        titleView = (TextView) findViewById(R.id.ksad_tube_profile_title);
        titleBar = (FrameLayout) findViewById(R.id.ksad_tube_profile_title_bar);
    }

    @Override
    public void onBind() {
        super.onBind();
        pager = channelModel.pager;
        // Registered before the bar is configured; title updates arrive only through this
        // observer's finish callback.
        pager.registerObserver(pagerListener);
        boolean showTitleBar = channelModel.pageData.mTubeParam.showTitleBar;
        if (showTitleBar) {
            titleBar.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity may return null, in which case the tap does nothing.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbind() {
        // Unregisters before the base unbind, so no title update runs during teardown.
        pager.unregisterObserver(pagerListener);
        super.onUnbind();
    }
}
