package com.cyronor.libs.b;

import android.util.Log;

/** The SDK's log. */
public class c {
    public static void b(String msg) {
        Log.e("SV-log", msg);
    }
}
