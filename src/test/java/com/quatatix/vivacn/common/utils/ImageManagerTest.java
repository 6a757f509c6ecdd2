/*
 * Checks that ImageManager decodes a PNG given as a file URL, fails for a missing plain path, and
 * calls back on the main looper either way. load records each callback as main or other, followed
 * by the width or by failed, so the 4 by 3 image reads main 4.
 */
package com.quatatix.vivacn.common.utils;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> results = new ArrayList<>();

    private void load(String url) throws InterruptedException {
        int before = results.size();
        ImageManager.with(RuntimeEnvironment.getApplication()).getBitmap(url, new ImageManager.BitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                results.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + bitmap.getWidth());
            }

            @Override
            public void onBitmapLoadFailed() {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? "main failed" : "other failed");
            }
        });
        // Waits up to 200 rounds of 10 ms, idling the main looper each round so a result posted
        // from a worker thread is delivered; it stops as soon as results grows.
        for (int i = 0; i < 200 && results.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsFileUrlsOffTheMainThreadAndAnswersOnIt() throws Exception {
        File png = folder.newFile("ad.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        load(png.toURI().toString());
        // A plain path, not a file URL, to a file that was never created.
        load(new File(folder.getRoot(), "missing.png").getPath());
        assertEquals("main 4", results.get(0));
        assertEquals("main failed", results.get(1));
    }
}
