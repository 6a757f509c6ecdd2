/*
 * Test adapter whose loads follow a script read from the channel's "result" param. It records the
 * name of each started strategy and each bidding outcome in static lists that every instance
 * shares.
 */
package com.quatatix.vivatb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatatix.vivatb.base.WMAdapterError;
import com.quatatix.vivatb.custom.WMCustomRewardAdapter;
import com.quatatix.vivatb.models.BidPrice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A library user's own reward adapter. Its channel's "result" param scripts the load: "ok[:price]",
 * "fail", "delayMS[:price]" (succeeds after MS ms), anything else never answers.
 */
public class ScriptedRewardAdapter extends WMCustomRewardAdapter {
    /**
     * Names of strategies whose loadAd ran, in start order; static, so it spans all adapter
     * instances until a test clears it.
     */
    public static final List<String> loads = new ArrayList<>();
    /**
     * One line per bidding notice: strategy name, win or loss, price and the info's loss reason.
     */
    public static final List<String> bids = new ArrayList<>();
    private boolean ready;

    @Override
    public void loadAd(Context context, Map<String, Object> options, Map<String, Object> channel) {
        loads.add(getAdStrategy().getName());
        // For "delay250:3.5" the split gives {"delay250", "3.5"}: a 250 ms delay and a bid price
        // of 3.5. A missing param becomes the text "null", which matches no case and never
        // answers.
        String[] script = String.valueOf(channel.get("result")).split(":");
        Runnable ok = () -> {
            // Bidding channels report their price before the load success; with no price part the
            // bid is "0".
            if (getBiddingType() == 1) callLoadBiddingSuccess(new BidPrice(script.length > 1 ? script[1] : "0"));
            ready = true;
            callLoadSuccess();
        };
        // "ok" answers synchronously inside loadAd. "delay" posts the same runnable to the main
        // looper, so it fires only when a test idles that far. "fail" reports error code 7.
        if (script[0].equals("ok")) ok.run();
        else if (script[0].equals("fail")) callLoadFail(new WMAdapterError(7, "scripted failure"));
        else if (script[0].startsWith("delay")) new Handler(Looper.getMainLooper()).postDelayed(ok, Long.parseLong(script[0].substring(5)));
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> extraData, Map<String, Object> channel) {
        // Show, reward, play-complete and close all fire in one synchronous run.
        callVideoAdShow();
        callVideoAdReward(true);
        callVideoAdPlayComplete();
        callVideoAdClosed();
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        // A null loss reason prints as "null".
        bids.add(getAdStrategy().getName() + (isWin ? " win " : " loss ") + price + " " + info.get("lossReason"));
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void destroyAd() {
        ready = false;
    }
}
