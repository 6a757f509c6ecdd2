package com.quatatix.kuaishou;

import android.app.Activity;

import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomInterstitialAdapter;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * One Kuaishou ad behind KuaiShouInterstitialAdapter: loads by slot id, shows, takes the bid
 * result. Its events go to the Listener.
 */
public abstract class KsAdWrapper {
    public interface Listener {
        void onInterstitialAdLoadSuccess(Object ad);

        void onInterstitialAdPreLoadSuccess();

        void onInterstitialAdFailToLoad(WMAdapterError error);

        void onInterstitialAdStartPlaying();

        void onInterstitialAdClick();

        void onInterstitialAdClose();

        void onInterstitialAdFailToPlaying(WMAdapterError error);

        void onInterstitialAdPlayEnd();

        void adapterDidLoadBiddingPriceSuccess(String price);
    }

    protected final WMCustomInterstitialAdapter adapter;
    protected final Listener listener;

    protected KsAdWrapper(WMCustomInterstitialAdapter adapter, Listener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public abstract void load(String slotId);

    public abstract boolean isReady();

    public abstract void show(Activity activity, Map<String, Object> extras);

    public abstract void notifyBiddingResult(boolean isWin, Map<String, Object> biddingInfo);

    public abstract Object getAdObject();

    public abstract void destroy();

    /** The request for one ad of the slot; bidding type 0 hands the bid response to the SDK. */
    protected KsScene scene(String slotId) {
        KsScene.Builder builder = new KsScene.Builder(WMBidUtil.parseLong(slotId)).adNum(1);
        if (adapter.getBiddingType() == 0) {
            builder.setBidResponseV2(adapter.getHbResponseStr());
        }
        return builder.build();
    }

    /** Bidding type 1 reports the ad's eCPM before the load success. */
    protected void loaded(Object ad, int ecpm) {
        if (adapter.getBiddingType() == 1) {
            listener.adapterDidLoadBiddingPriceSuccess(String.valueOf(ecpm));
        }
        listener.onInterstitialAdLoadSuccess(ad);
    }

    /**
     * A win hands the SDK the winning and losing eCPMs when both are known; a loss reports the
     * reason code (2 when none is given) with the reason object.
     */
    protected static void applyBiddingResult(boolean isWin, Map<String, Object> info, BiConsumer<Long, Long> setBidEcpm,
                                             BiConsumer<Integer, AdExposureFailedReason> reportAdExposureFailed) {
        if (isWin) {
            Object winEcpm = info.get("bidEcpm");
            Object lossBidEcpm = info.get("lossBidEcpm");
            if (winEcpm != null && lossBidEcpm != null) {
                setBidEcpm.accept(WMBidUtil.parseLong(winEcpm), WMBidUtil.parseLong(lossBidEcpm));
            }
        } else {
            Object code = info.get("adExposureFailedReasonCode");
            reportAdExposureFailed.accept(code != null ? (Integer) code : 2, (AdExposureFailedReason) info.get("adExposureFailedReason"));
        }
    }
}
