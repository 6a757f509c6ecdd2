/* Stand-in for the TouTiao / GroMore ad SDK's ad image: a placeholder file from stubs/images/. */
package com.bytedance.sdk.openadsdk;

import java.io.File;

public class TTImage {
    private final String url;
    private final int width;
    private final int height;

    TTImage(String file, int width, int height) {
        this.url = new File("stubs/images", file).getAbsoluteFile().toURI().toString();
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
