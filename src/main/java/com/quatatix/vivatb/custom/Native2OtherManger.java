/*
 * Lets a native-ad adapter stand in for a splash, interstitial or banner adapter. wrap builds one
 * manager and a typed adapter that holds it. The typed adapter's loadAd first hooks the manager
 * into the native adapter, then starts the native load. On native load success the manager stores
 * the ad data and a ready flag, which the typed adapter's isReady and getBannerView read, and
 * reports bid and load results to the typed adapter. showAd later draws the stored ad with the
 * view manager for the sub type, while bidding results and destroy calls go straight to the native
 * adapter.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quatatix.vivacn.logger.SigmobLog;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;
import com.quatatix.vivatb.widget.BannerViewInteractionListener;
import com.quatatix.vivatb.widget.BannerViewManager;
import com.quatatix.vivatb.widget.InterstitialViewManager;
import com.quatatix.vivatb.widget.SplashViewManager;
import com.quatatix.vivatb.widget.ViewInteractionListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Native2OtherManger {


    /**
     * The typed adapter set by loadAd; renderBanner and showAd cast it to reach that adapter's
     * callbacks, and it stays null until loadAd runs.
     */
    private WMAdBaseAdapter adapter;
    /**
     * Set by wrap: 1 makes showAd draw a splash and 2 an interstitial; any other value makes
     * showAd draw nothing, because a banner is placed by its adapter's showCustomAd instead.
     */
    protected int subType;
    /**
     * Builds a banner view from the stored nativeAdData and routes the view manager's events to
     * the banner adapter. A successful render stores the view in bannerView, which loadAd checks
     * right after this call returns; a render error or a null view becomes a load failure on the
     * banner adapter.
     */
    private void renderBanner(final Context context, Map<String, Object> info, Map<String, Object> options) {

        // Stays null when the wrapped adapter is not a banner adapter, which turns every listener
        // callback below into a no-op.
        final WMCustomBannerAdapter bannerAdapter;
        if(adapter instanceof WMCustomBannerAdapter){
            bannerAdapter = (WMCustomBannerAdapter) adapter;
        }else {
            bannerAdapter = null;
        }
        // Size 0 is handed to BannerViewManager when info is null or a key is missing or zero.
        int width = 0, height = 0;
        try {
            if(info!=null){
                Object widthValue = info.get("ad_key_width");
                // The value is cast to int before parsing, so a value that is not an Integer
                // throws; the catch below then leaves this size, and any size not yet read, at 0.
                if(widthValue != null && (int)widthValue!=0){
                    width = WMBidUtil.parseInt(String.valueOf(widthValue));
                }
                Object heightValue = info.get("ad_key_height");
                if(heightValue != null && (int)heightValue!=0){
                    height = WMBidUtil.parseInt(String.valueOf(heightValue));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        new BannerViewManager(context,width, height,nativeAdData, options, new BannerViewInteractionListener() {
            @Override
            public void onAdShow() {
                if(bannerAdapter!=null){
                    bannerAdapter.callBannerAdShow();
                }
            }

            @Override
            public void onAdClose() {
                if(bannerAdapter!=null){
                    bannerAdapter.callBannerAdClosed();
                }
            }

            @Override
            public void onAdClick() {
                if(bannerAdapter!=null){
                    bannerAdapter.callBannerAdClick();
                }
            }

            @Override
            public void onAdRenderError(WMAdapterError error) {
                if(bannerAdapter!=null){
                    bannerAdapter.callLoadFail(error);
                }
            }

            @Override
            public void onAdShowError(WMAdapterError showError) {
                if(bannerAdapter!=null){
                    bannerAdapter.callBannerAdShowError(showError);
                }
            }

            @Override
            public void onAdRenderSuccess(View view) {
                if(view!=null){
                    // Only a non-null view counts as a usable render; loadAd reads bannerView as
                    // soon as renderBanner returns.
                    bannerView = view;
                } else {
                    if(bannerAdapter!=null){
                        bannerAdapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),"onAdRenderSuccess view is null  "));

                    }
                }
            }

        }).render();
    }
    /**
     * Ad data from the last successful native load, drawn by renderBanner and showAd; null until a
     * load succeeds.
     */
    protected WMNativeAdData nativeAdData;

    /**
     * Set on native load success and cleared when a banner render leaves no view;
     * onNativeAdResponseLoadFail leaves it unchanged.
     */
    protected boolean isReady = false;

    /**
     * Null until a banner render succeeds; loadAd clears it before every banner render.
     */
    protected View bannerView;

    public boolean isReady() {
        return isReady;
    }

    public View getBannerView(){
        return bannerView;
    }

    /**
     * Looks up a public no-argument getChannelObject on the ad data's runtime class by reflection
     * and returns its result; no ad data, or any failure in the lookup or the call, gives null.
     */
    public Object getChannelObject() {
        if(nativeAdData!=null){
            try {
                Method method = nativeAdData.getClass().getMethod("getChannelObject");
                return method != null ? method.invoke(nativeAdData):null;
            } catch (Throwable throwable) {
            }
        }
        return null;
    }

    /**
     * Makes the native adapter report its load results to this manager instead of to itself.
     * setAdapter also copies baseAdapter's strategy and request into the native adapter, so the
     * typed adapter needs both set before this call; the typed adapters call this before starting
     * the native load so the listener is already in place for any callback.
     */
    protected void loadAd(final WMCustomNativeAdapter adapter, final WMAdBaseAdapter baseAdapter, final Context context,Map<String, Object> networkInfo, Map<String, Object> options) {
        this.adapter = baseAdapter;
        adapter.setAdapter(baseAdapter);
        adapter.setLoadNativeAdResponseLoadListener(new NativeAdResponseLoadListener() {
            @Override
            public void onNativeAdResponseLoadSuccess(WMNativeAdData result, int count) {
                try{
                    // Marked ready before any adapter callback, so isReady already returns true
                    // when load success is reported.
                    isReady = true;
                    WMLogUtil.i(getClass().getSimpleName() + "---suc" + String.valueOf(baseAdapter));
                    nativeAdData = result;

                    // The bid price is the native ad's own price as text (WMCustomNativeAdapter
                    // hands it as count). Bidding success is always reported before load success.
                    if (baseAdapter instanceof WMCustomSplashAdapter){
                        ((WMCustomSplashAdapter)(baseAdapter)).callLoadBiddingSuccess(new BidPrice(String.valueOf(count)));
                        ((WMCustomSplashAdapter)(baseAdapter)).callLoadSuccess();
                    }else if(baseAdapter instanceof WMCustomInterstitialAdapter) {
                        ((WMCustomInterstitialAdapter)(baseAdapter)).callLoadBiddingSuccess(new BidPrice(String.valueOf(count)));
                        ((WMCustomInterstitialAdapter)(baseAdapter)).callLoadSuccess();
                    }else if(baseAdapter instanceof WMCustomBannerAdapter) {
                        // For banners, rendering is started before load success is reported. A
                        // render failure goes through callLoadFail alone.
                        bannerView = null;
                        // bannerView was cleared just above, so a non-null value after this call
                        // can only come from onAdRenderSuccess during the render.
                        renderBanner(context,networkInfo, options);
                        if (bannerView == null) {
                            // Readiness is withdrawn and neither bid nor load success is reported;
                            // any failure is reported by the render listener, not here.
                            isReady = false;
                            return;
                        }
                        ((WMCustomBannerAdapter)(baseAdapter)).callLoadBiddingSuccess(new BidPrice(String.valueOf(count)));
                        ((WMCustomBannerAdapter)(baseAdapter)).callLoadSuccess();
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onNativeAdResponseLoadFail(int code, String error) {
                try {
                    WMLogUtil.i(getClass().getSimpleName() + " Fail"+code);
                    // The reported code is always the adapter load error code; the native code
                    // appears only in the log line above, while the native message is kept.
                    WMAdapterError e = new WMAdapterError(
                            WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(),error);
                    // An adapter of none of the three types gets no failure report.
                    if (baseAdapter instanceof WMCustomSplashAdapter){
                        ((WMCustomSplashAdapter)(baseAdapter)).callLoadFail(e);
                    }else if(baseAdapter instanceof WMCustomInterstitialAdapter) {
                        ((WMCustomInterstitialAdapter)(baseAdapter)).callLoadFail(e);
                    }  else if(baseAdapter instanceof WMCustomBannerAdapter) {
                        ((WMCustomBannerAdapter)(baseAdapter)).callLoadFail(e);
                    }
                }catch (Exception e){

                }


            }
        });
    }

    /**
     * Draws the stored ad for subType: 1 fills container with a splash view, 2 opens an
     * interstitial, and other values do nothing. Exceptions are only logged, so a show that throws
     * sends nothing to the adapter.
     */
    public void showAd(final Activity activity, ViewGroup container,final HashMap<String,String> extraData, Map<String,Object> options){
        try {
            if(subType == 1){
                final WMCustomSplashAdapter splash;
                if(adapter!=null && adapter instanceof WMCustomSplashAdapter) {
                    splash = (WMCustomSplashAdapter) adapter;
                }else {
                    splash = null;
                }
                //开屏
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                // Splash size starts at the display's full pixel size; extraData replaces a side
                // only with a non-zero value. SplashAdapter passes an empty map, so on that path
                // the splash always gets the display size.
                int height = activity.getResources().getDisplayMetrics().heightPixels;
                try {
                    Object widthValue = extraData.get("ad_key_width");
                    if(widthValue != null && WMBidUtil.parseInt(widthValue)!=0){
                        width = WMBidUtil.parseInt(String.valueOf(widthValue));
                    }
                    Object heightValue = extraData.get("ad_key_height");
                    if(heightValue != null && WMBidUtil.parseInt(heightValue)!=0){
                        height = WMBidUtil.parseInt(String.valueOf(heightValue));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // From this listener only close is forwarded to the splash adapter.
                new SplashViewManager(width,height,nativeAdData, options, new ViewInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClose() {
                        if(splash!=null){
                            splash.callSplashAdClosed();
                        }
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdShowError(WMAdapterError showError) {

                    }
                }).show(container);

            }else if(subType == 2){
                //插屏
                final WMCustomInterstitialAdapter interstitial;
                if(adapter!=null && adapter instanceof WMCustomInterstitialAdapter) {
                    interstitial = (WMCustomInterstitialAdapter) adapter;
                }else {
                    interstitial = null;
                }
                // Built from the activity without a container; from this listener only close
                // reaches the interstitial adapter, as a video close.
                InterstitialViewManager interstitialViewManager = new InterstitialViewManager(activity, nativeAdData, options, new ViewInteractionListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClose() {
                        if(interstitial!=null){
                            interstitial.callVideoAdClosed();
                        }
                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdShowError(WMAdapterError showError) {

                    }
                });
                // Tips come from the interstitial strategy's tips param and are set before show()
                // is called.
                if(interstitial != null){
                    interstitialViewManager.setTips(interstitial.getTips());
                }
                interstitialViewManager.show();

            }

        }catch (Exception e){
            SigmobLog.e(getClass().getSimpleName() + "showAd"+e);
        }
    }

    /**
     * The typed adapter that serves a native adapter's ad as a splash (sub type 1), an
     * interstitial (sub type 2) or a banner (any other sub type).
     */
    public static WMAdBaseAdapter wrap(WMCustomNativeAdapter nativeAdapter, int subType) {
        // Each call gets its own manager, so ready state, ad data and banner view are not shared
        // between adapters from different wrap calls.
        Native2OtherManger manager = new Native2OtherManger();
        manager.subType = subType;
        if (subType == 1) {
            return new SplashAdapter(manager, nativeAdapter);
        } else if (subType == 2) {
            return new InterstitialAdapter(manager, nativeAdapter);
        }
        return new BannerAdapter(manager, nativeAdapter);
    }

    /**
     * Splash face of a wrapped native adapter: readiness comes from the manager, while bidding
     * results and destroy go straight to the native adapter.
     */
    static class SplashAdapter extends WMCustomSplashAdapter {
        private final Native2OtherManger manager;
        private final WMCustomNativeAdapter nativeAdapter;

        SplashAdapter(Native2OtherManger manager, WMCustomNativeAdapter nativeAdapter) {
            this.manager = manager;
            this.nativeAdapter = nativeAdapter;
        }

        @Override
        public void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> adParams) {
            // Hooks the manager in before starting the native load, so a load callback made during
            // nativeAdapter.loadAd already reaches the listener.
            manager.loadAd(nativeAdapter, this, context, localExtra, adParams);
            nativeAdapter.loadAd(context, localExtra, adParams);
        }

        @Override
        public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> adParams) {
            // The empty extra map makes the splash use the full display size.
            manager.showAd(activity, viewGroup, new HashMap<String, String>(), adParams);
        }

        @Override
        public boolean isReady() {
            return manager.isReady();
        }

        @Override
        public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
            nativeAdapter.notifyBiddingResult(isWin, price, info);
        }

        @Override
        public void destroyAd() {
            nativeAdapter.destroyAd();
        }
    }

    /**
     * Interstitial face of a wrapped native adapter, built the same way as SplashAdapter.
     */
    static class InterstitialAdapter extends WMCustomInterstitialAdapter {
        private final Native2OtherManger manager;
        private final WMCustomNativeAdapter nativeAdapter;

        InterstitialAdapter(Native2OtherManger manager, WMCustomNativeAdapter nativeAdapter) {
            this.manager = manager;
            this.nativeAdapter = nativeAdapter;
        }

        @Override
        public void loadAd(Context context, Map<String, Object> extra, Map<String, Object> networkInfo) {
            // Same order as the splash path: listener first, then the native load.
            manager.loadAd(nativeAdapter, this, context, extra, networkInfo);
            nativeAdapter.loadAd(context, extra, networkInfo);
        }

        @Override
        public void showAd(Activity activity, HashMap<String, String> options, Map<String, Object> networkInfo) {
            // The interstitial path draws without a container, so none is passed.
            manager.showAd(activity, null, options, networkInfo);
        }

        @Override
        public boolean isReady() {
            return manager.isReady();
        }

        @Override
        public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
            nativeAdapter.notifyBiddingResult(isWin, price, info);
        }

        @Override
        public void destroyAd() {
            nativeAdapter.destroyAd();
        }
    }

    /**
     * Banner face of a wrapped native adapter; it has no showAd of its own, and
     * WMCustomBannerAdapter.showCustomAd places the view that getBannerView returns from the
     * manager.
     */
    static class BannerAdapter extends WMCustomBannerAdapter {
        private final Native2OtherManger manager;
        private final WMCustomNativeAdapter nativeAdapter;

        BannerAdapter(Native2OtherManger manager, WMCustomNativeAdapter nativeAdapter) {
            this.manager = manager;
            this.nativeAdapter = nativeAdapter;
        }

        @Override
        public void loadAd(Context context, Map<String, Object> networkInfo, Map<String, Object> options) {
            // Listener first, then the native load; the banner is rendered inside the manager's
            // success callback.
            manager.loadAd(nativeAdapter, this, context, networkInfo, options);
            nativeAdapter.loadAd(context, networkInfo, options);
        }

        @Override
        public View getBannerView() {
            return manager.getBannerView();
        }

        @Override
        public boolean isReady() {
            return manager.isReady();
        }

        @Override
        public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
            nativeAdapter.notifyBiddingResult(isWin, price, info);
        }

        @Override
        public void destroyAd() {
            nativeAdapter.destroyAd();
        }
    }
}
