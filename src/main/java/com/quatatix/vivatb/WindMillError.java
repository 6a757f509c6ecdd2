/*
 * Lists the mediation's error kinds, each with a numeric code and a short English message. The
 * codes run one by one from 600100 to 600110. Callers pass the number from getErrorCode where an
 * int is needed, as the network proxies' init failures show.
 */
package com.quatatix.vivatb;

public enum WindMillError {
    ERROR_AD_ADAPTER_LOAD(600100, "adapter load ad error"),
    ERROR_AD_ADAPTER_PLAY(600101, "adapter play ad error"),
    ERROR_CHANNEL_LOAD_AD_TIME_OUT(600102, "channel load ad timeout"),
    ERROR_AD_ADAPTER_NOT_FOUND(600103, "adapter class not found"),
    ERROR_AD_NETWORK_NOT_CONFIG(600104, "network not configured"),
    ERROR_AD_FILTERED(600105, "strategy filtered"),
    ERROR_AD_PLACEMENT_NOT_FOUND(600106, "placement not found in strategy"),
    ERROR_AD_LOAD_FAIL_ALL(600107, "all channels failed to load"),
    ERROR_AD_NOT_READY(600108, "ad not ready"),
    ERROR_NETWORK_INIT_FAIL(600109, "network init failed"),
    ERROR_SDK_NOT_INIT(600110, "sdk not started");

    private final int errorCode;
    private final String message;

    WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, ERROR_AD_NOT_READY prints as WindMillError{600108, ad not ready}.
        return "WindMillError{" + errorCode + ", " + message + "}";
    }
}
