/* Stand-in for the Sigmob (network 9) ad SDK's error: a code and a message. */
package com.quatatix.vivasg;

public class WindAdError {
    public static final int NO_FILL = 640;
    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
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
        return "WindAdError{" + errorCode + ", " + message + "}";
    }
}
