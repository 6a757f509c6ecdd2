/*
 * Immutable error code and message handed to SDK listeners.
 */
package com.cyronor.openads.domain;

public class SVAdError {
    public final int code;
    public final String msg;

    public SVAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
