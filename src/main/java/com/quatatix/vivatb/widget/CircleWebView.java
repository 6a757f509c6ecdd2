/*
 * Clips a WebView's drawing to a rectangle whose top two corners are rounded by 12 dp, while the
 * bottom corners stay square.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * A WebView with rounded top corners, shown in the privacy dialog.
 */
public class CircleWebView extends WebView {
    private final Path path = new Path();
    private final float radius;

    public CircleWebView(Context context) {
        super(context);
        // 12 dp is converted to pixels once, from the screen density.
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The rectangle is shifted by the scroll offsets to follow the scrolled canvas; the radii
        // array holds x and y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top pair is rounded.
        path.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
