/*
 * Keeps one lazily created instance for all callers, and the context passed to with is not stored.
 * All loads share a fixed pool of two threads, so at most two run at once and the rest wait in the
 * queue.
 */
package com.quatatix.vivacn.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a bitmap from a URL (http:, https:, file: or a plain file path) on a background thread
 * and calls back on the main thread.
 */
public class ImageManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ImageManager instance;

    public static synchronized ImageManager with(Context context) {
        if (instance == null) instance = new ImageManager();
        return instance;
    }

    public void getBitmap(final String url, final BitmapLoadedListener listener) {
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            // Any failure to open or decode leaves bitmap null and ends in onBitmapLoadFailed.
            // This covers a null URL, an unreachable one and data that is not an image, since
            // decodeStream then returns null.
            try (InputStream in = open(url)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Throwable ignored) {
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                // A null listener still costs the whole load; the result is just dropped.
                if (listener == null) return;
                if (result != null) listener.onBitmapLoaded(result);
                else listener.onBitmapLoadFailed();
            });
        });
    }

    private static InputStream open(String url) throws Exception {
        // Only a leading slash marks a plain file path; file:, http: and https: URLs go through
        // URL.openStream.
        if (url.startsWith("/")) return new java.io.FileInputStream(new File(url));
        return new URL(url).openStream();
    }

    public interface BitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }
}
