package com.quatatix.vivatb.widget;

import android.widget.ImageView;

public class ImageViewRecycler {

    /**
     * Lets go of the image; bitmaps are not recycled since resource drawables share theirs.
     */
    public static void recycle(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
