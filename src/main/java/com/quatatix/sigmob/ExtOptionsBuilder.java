package com.quatatix.sigmob;

import android.text.TextUtils;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class ExtOptionsBuilder {
    /** The request's extra options: the given extra text, the adapter's bidding type and the load id. */
    public static Map<String, Object> build(String ext, WMAdBaseAdapter adapter) {
        Map<String, Object> options = new HashMap<>();
        if (!TextUtils.isEmpty(ext)) options.put("ext", ext);
        options.put("bidding_type", adapter.getBiddingType());
        if (adapter.getAdRequest() != null && adapter.getAdRequest().getLoadId() != null) {
            options.put("load_id", adapter.getAdRequest().getLoadId());
        }
        return options;
    }
}
