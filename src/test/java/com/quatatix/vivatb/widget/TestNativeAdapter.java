/*
 * Native adapter used by the widget tests. Each load makes a fresh TestAdData and marks it
 * unbindable if the network info has an unbindable key. It then bids the channel's bid value if
 * one is present and reports success with a one-item list. Bidding results go to a static log in
 * the form "win high at 730".
 */
package com.quatatix.vivatb.widget;

import android.content.Context;

import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.models.BidPrice;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A caller's native adapter: loads one TestAdData of network 16, bidding the channel's "bid" param if given. */
public class TestNativeAdapter extends WMCustomNativeAdapter {
    /**
     * Bidding outcome lines shared by all instances; Native2OtherTest clears it before each test.
     */
    static final List<String> events = new ArrayList<>();
    /**
     * The ad from the most recent load, static so a test can reach its close view.
     */
    static TestAdData ad;
    /**
     * Empty until a load, so isReady is false before then.
     */
    private List<WMNativeAdData> list = new ArrayList<>();

    @Override
    public void loadAd(Context context, Map<String, Object> extra, Map<String, Object> networkInfo) {
        ad = new TestAdData(16, 0, events);
        ad.unbindable = networkInfo.get("unbindable") != null;
        list = Collections.<WMNativeAdData>singletonList(ad);
        // The bid is reported before the load success.
        if (networkInfo.get("bid") != null) callLoadBiddingSuccess(new BidPrice(String.valueOf(networkInfo.get("bid"))));
        callLoadSuccess(list);
    }

    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> info) {
        events.add((isWin ? "win " : "loss ") + getAdStrategy().getName() + " at " + price);
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return list;
    }

    @Override
    public boolean isReady() {
        return !list.isEmpty();
    }

    @Override
    public void destroyAd() {
    }
}
