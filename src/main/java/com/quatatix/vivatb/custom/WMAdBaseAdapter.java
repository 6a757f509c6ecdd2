/*
 * Subclasses implement loading, showing, readiness, strategy updates and teardown, and report back
 * only through the protected report methods. Those methods forward to the listener given by
 * setLoadListener and drop the report when there is none. The getters derive channel id, bidding
 * type and hb response from the stored strategy and fall back when it is null. The optional hooks
 * (bid notices, channel object, extras, resume) do nothing or return null unless a subclass
 * overrides them.
 */
package com.quatatix.vivatb.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.strategy.LoadSession;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What every adapter shares: the strategy and request it loads for, and the session listener its
 * typed base reports load results and ad events to.
 */
public abstract class WMAdBaseAdapter {
    private AdStrategy strategy;
    private WindMillAdRequest request;
    private LoadSession.LoadListener listener;
    private String groEcpm;
    private List<Object> groC2sPriceInfo;

    public abstract void loadCustomAd(Context context, ViewGroup containerView, WindMillAdRequest request, AdStrategy adStrategy);

    public abstract void showCustomAd(Activity activity, ViewGroup container, AdStrategy adStrategy);

    public abstract void updateAdStrategy(AdStrategy adStrategy);

    public abstract boolean isReady();

    public abstract void destroyAd();

    /** Win or loss of this adapter's ad; the info holds the WMBidUtil keys. */
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
    }

    /** The notice URL with its ${key} macros filled from the parameters. */
    public String getS2sResultUrl(boolean biddingResult, String originNurl, HashMap<String, String> parameters) {
        // A null or empty URL, or a null parameter map, comes back unchanged.
        if (TextUtils.isEmpty(originNurl) || parameters == null) return originNurl;
        String url = originNurl;
        // Each key replaces every ${key} occurrence: with price set to 12.5, a URL ending
        // p=${price} ends p=12.5. A macro without a matching key stays in the URL, and a null
        // value becomes the text null.
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            url = url.replace("${" + e.getKey() + "}", String.valueOf(e.getValue()));
        }
        return url;
    }

    public void gdtNoadNotify(String s, HashMap<String, Object> parameters) {
    }

    public Object getChannelObject() {
        return null;
    }

    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    public Map<String, String> getSaasChannelInfo() {
        return null;
    }

    public void onResume(Activity activity) {
    }

    public int getChannelId() {
        // Returns 0 until a strategy has been set.
        return strategy != null ? strategy.getPlatformId() : 0;
    }

    /** -1 waterfall (the strategy's eCPM), 0 server bidding (hb response), 1 client bidding. */
    public int getBiddingType() {
        // Before setStrategy this returns -1.
        return strategy != null ? strategy.getBiddingType() : -1;
    }

    public String getHbResponseStr() {
        return strategy != null ? strategy.getHbResponseStr() : null;
    }

    public String getUserId() {
        return request != null ? request.getUserId() : null;
    }

    public void setGroEcpm(String ecpm) {
        this.groEcpm = ecpm;
    }

    public String getGroEcpm() {
        return groEcpm;
    }

    public void setGroC2sPriceInfo(Object... info) {
        // Arrays.asList gives a fixed-size list backed by the argument array, so adding to or
        // removing from the returned list throws; a call with no arguments stores an empty list.
        this.groC2sPriceInfo = Arrays.asList(info);
    }

    public List<Object> getGroC2sPriceInfo() {
        return groC2sPriceInfo;
    }

    public AdStrategy getAdStrategy() {
        return strategy;
    }

    public WindMillAdRequest getAdRequest() {
        return request;
    }

    public void setLoadListener(LoadSession.LoadListener listener) {
        this.listener = listener;
    }

    public LoadSession.LoadListener getLoadListener() {
        return listener;
    }

    /**
     * Until this is called, every report passes a null strategy to the listener.
     */
    protected final void setStrategy(AdStrategy strategy) {
        this.strategy = strategy;
    }

    protected final void setRequest(WindMillAdRequest request) {
        this.request = request;
    }

    protected final void reportLoadSuccess() {
        // With no listener set the result is lost, so setLoadListener has to come before the load
        // finishes for the session to hear it.
        if (listener != null) listener.adapterDidLoadAdSuccess(this, strategy);
    }

    protected final void reportLoadFail(WMAdapterError error) {
        if (listener != null) listener.adapterDidFailToLoadAd(this, strategy, error);
    }

    protected final void reportBidPrice(BidPrice price) {
        // The price goes onto the strategy before the listener hears it, so AdStrategy.getPrice
        // and a new AdInfo already see the bid inside the callback.
        if (strategy != null) strategy.setBidPrice(price);
        if (listener != null) listener.adapterDidLoadBiddingPriceSuccess(this, strategy, price);
    }

    protected final void reportEvent(LoadSession.AdEvent event, Object arg) {
        if (listener != null) listener.adapterDidAdEvent(this, strategy, event, arg);
    }
}
