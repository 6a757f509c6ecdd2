/*
 * Blurs a bitmap by scaling it to a quarter of its width and height, at least 1 pixel each, and
 * box-averaging the pixels along rows and then along columns. The result is the small blurred
 * copy, not a bitmap at the source size, or null for a missing or recycled source.
 */
package com.quatatix.vivatb.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur in plain Java on a quarter-size copy, so it runs without RenderScript.
 */
public class BlurUtil {

    public static Bitmap blur(Context context, Bitmap source, float radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius counts pixels of the reduced image and is truncated to an int of at least 1.
        int r = Math.max(1, (int) radius);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxPass(pixels, w, h, r, true);
        boxPass(pixels, w, h, r, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /**
     * Each output pixel is the per-channel average of the pixels within r on its line, with the
     * window clipped at the ends; with r = 1, the first pixel averages only two values.
     */
    private static void boxPass(int[] pixels, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // The line is copied first because the pass writes its results back into the array it
        // reads from.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
