package com.kwad.sdk.core.network;

/** Error codes of a content request that the list views tell apart. */
public enum NetworkErrorCode {
    NETWORK_ERROR(-1, "network error"),
    REQUEST_REJECTED(40001, "request rejected"),
    DATA_UNAVAILABLE(40003, "data unavailable");

    public final int errorCode;
    public final String msg;

    NetworkErrorCode(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }
}
