package com.quatatix.vivatb;

/**
 * Init events of one network, by id: before start with an object for that network, then success,
 * or failure with a code and message.
 */
public interface WMNetworkInitListener {
    void onNetworkInitBefore(int adnId, Object channelObject);

    void onNetworkInitSuccess(int adnId);

    void onNetworkInitFailed(int adnId, int errCode, String errMsg);
}
