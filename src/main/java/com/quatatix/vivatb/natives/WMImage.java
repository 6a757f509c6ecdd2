/*
 * Immutable holder of one native image's URL with its width and height, stored as given without
 * any checks.
 */
package com.quatatix.vivatb.natives;

public class WMImage {
    private final String imageUrl;
    private final int width;
    private final int height;

    public WMImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
