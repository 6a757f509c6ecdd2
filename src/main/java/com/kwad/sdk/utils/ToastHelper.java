/*
 * Shows one short toast for each kind of failure, each with its own string resource; all four
 * public methods go through show.
 */
package com.kwad.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.kwad.sdk.R;

/** The toasts a content list shows when a later page fails. */
public class ToastHelper {
    public static void showNetworkErrorToast(Context context) {
        show(context, R.string.ksad_network_error_toast);
    }

    public static void showDataUnavailableToast(Context context) {
        show(context, R.string.ksad_data_unavailable_toast);
    }

    public static void showLoadFailedToast(Context context) {
        show(context, R.string.ksad_load_failed_toast);
    }

    public static void showRequestRejectedToast(Context context) {
        show(context, R.string.ksad_request_rejected_toast);
    }

    /**
     * The single place where the duration and creation of all four toasts are set.
     */
    private static void show(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
