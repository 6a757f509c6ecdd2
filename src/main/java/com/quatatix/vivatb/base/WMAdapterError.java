/*
 * An immutable error an adapter reports, made of a numeric code, an optional code of the network's
 * own and a message. The constructor taking a WindMillError copies only its code and message, so
 * the external code stays null.
 */
package com.quatatix.vivatb.base;

import com.quatatix.vivatb.WindMillError;

public class WMAdapterError {
    private final int errorCode;
    private final String externalErrorCode;
    private final String message;

    public WMAdapterError(int errorCode, String message) {
        this(errorCode, null, message);
    }

    public WMAdapterError(int errorCode, String externalErrorCode, String message) {
        this.errorCode = errorCode;
        this.externalErrorCode = externalErrorCode;
        this.message = message;
    }

    public WMAdapterError(WindMillError error) {
        this(error.getErrorCode(), error.getMessage());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExternalErrorCode() {
        return externalErrorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // A null external code or message prints as the text null, so code 5 with message timeout
        // and no external code gives WMAdapterError{5, null, timeout}.
        return "WMAdapterError{" + errorCode + ", " + externalErrorCode + ", " + message + "}";
    }
}
