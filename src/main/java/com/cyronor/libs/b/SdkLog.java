/*
 * Writes every SDK message to the Android error log under one tag.
 */
package com.cyronor.libs.b;

import android.util.Log;

/** The SDK's log. */
public class SdkLog {
    public static void log(String msg) {
        Log.e("SV-log", msg);
    }
}
