package com.quatatix.vivatb.widget;

import android.content.Context;

import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A caller's native adapter: loads one TestAdData of network 16. */
public class TestNativeAdapter extends WMCustomNativeAdapter {
    static final List<String> events = new ArrayList<>();
    static TestAdData ad;
    private List<WMNativeAdData> list = new ArrayList<>();

    @Override
    public void loadAd(Context context, Map<String, Object> extra, Map<String, Object> networkInfo) {
        ad = new TestAdData(16, 0, events);
        list = Collections.<WMNativeAdData>singletonList(ad);
        callLoadSuccess(list);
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
