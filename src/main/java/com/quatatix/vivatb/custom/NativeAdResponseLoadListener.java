package com.quatatix.vivatb.custom;

import com.quatatix.vivatb.natives.WMNativeAdData;

/** Hears a native adapter's result when it serves another format (Native2OtherManger). */
public interface NativeAdResponseLoadListener {
    void onNativeAdResponseLoadSuccess(WMNativeAdData result, int count);

    void onNativeAdResponseLoadFail(int code, String error);
}
