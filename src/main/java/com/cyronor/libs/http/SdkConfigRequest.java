/*
 * Fetches a JSON config over HTTP and keeps it in SVStorage. fetch reads a base URL from the app's
 * manifest meta-data and adds a file name for the app. It runs the GET on a new thread and blocks
 * until that ends, so it returns only after the config is stored or an error is thrown.
 */
package com.cyronor.libs.http;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyronor.openads.SVStorage;
import com.quatatix.vivatb.WindMillAd;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/** The SDK config request. */
public class SdkConfigRequest {
    /**
     * GETs the SDK config of params' appId from the config_base_url setting, off the calling
     * thread, and keeps it in storage. Throws on any failure.
     */
    public static void fetch(SVStorage storage, Map<String, Object> params) throws Exception {
        Context context = WindMillAd.sharedAds().getContext();
        String base = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("config_base_url");
        // The name is resolved against the base. For appId 42 and a base path ending /cfg/, this
        // gives /cfg/sv_config_42. If the base has no trailing slash, its last segment is
        // replaced. A null appId becomes "null".
        URL url = new URL(new URL(base), "sv_config_" + URLEncoder.encode(String.valueOf(params.get("appId")), "UTF-8"));
        FutureTask<String> task = new FutureTask<>(() -> get(url));
        // task.get() below blocks this thread until the request finishes, so fetch never returns
        // early.
        new Thread(task).start();
        try {
            storage.setConfig(new JSONObject(task.get()));
        } catch (ExecutionException e) {
            // Unwraps the worker's exception, so callers see the IOException or JSON error itself.
            throw (Exception) e.getCause();
        }
    }

    private static String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Any status but 200 fails, including 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } finally {
            // Runs after success and failure alike.
            connection.disconnect();
        }
    }
}
