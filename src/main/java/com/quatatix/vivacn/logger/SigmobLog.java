/*
 * Writes info and error lines to the Android log under one fixed tag; String.valueOf turns a null
 * message into the text "null".
 */
package com.quatatix.vivacn.logger;

import android.util.Log;

public class SigmobLog {
    public static final String TAG = "sigmob";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
