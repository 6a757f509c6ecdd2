package com.quatetix.sai;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * Singleton that tracks the resumed activity and shows a config-driven dialog on it. Most logic is
 * native, so helper classes reach these fields only through the static accessors below.
 */
public class AuroraManager {

    /**
     * These names must match the literals DialogButtonAction writes with. Otherwise the saved skip
     * count lands in a different file or key.
     */
    private static final String SP_NAME = "aurora_sai_config";
    private static final String KEY_SKIP_COUNT = "skip_count";
    private static final String CONFIG_URL = "1";

    // --- Theme & Colors ---
    private static final int COLOR_NEON_CYAN = 0xFF00F0FF;
    private static final int COLOR_NEON_PINK = 0xFFFF0055;
    private static final int COLOR_DARK_BG = 0xE6050510;
    private static final int COLOR_TEXT_PRIMARY = 0xFFFFFFFF;
    private static final int COLOR_TEXT_SECONDARY = 0xFFAAAAAA;

    private static AuroraManager instance;
    /**
     * Held weakly so a remembered activity can still be collected after it is destroyed; every
     * reader must null-check get().
     */
    private WeakReference<Activity> currentActivityRef;

    private boolean isInitialized = false;
    private ConfigBean cachedConfig = null;
    /**
     * Set to true as soon as the user presses a dialog button, before the dismiss animation
     * starts.
     */
    private boolean isUserFinished = false;
    private boolean isFetching = false;
    private boolean hasCheckedSkipInSession = false;

    /**
     * The dialog now on screen, or null. It is cleared both when a button's animation ends and
     * when its owning activity is destroyed.
     */
    private Dialog currentDialog = null;

    static {
        // Natives are registered in the static initializer so they are bound before any accessor
        // or native method is called.
        Loader.registerNativesForClass(1, AuroraManager.class);
        Hidden0.special_clinit_1_290(AuroraManager.class);
    }

    // Field and method accessors used by the helper classes, bound by the native loader
    static native WeakReference _$$Nest$fgetcurrentActivityRef(AuroraManager manager);

    static native Dialog _$$Nest$fgetcurrentDialog(AuroraManager manager);

    static native void _$$Nest$fputcachedConfig(AuroraManager manager, ConfigBean value);

    static native void _$$Nest$fputcurrentActivityRef(AuroraManager manager, WeakReference value);

    static native void _$$Nest$fputcurrentDialog(AuroraManager manager, Dialog value);

    static native void _$$Nest$fputhasCheckedSkipInSession(AuroraManager manager, boolean value);

    static native void _$$Nest$fputisFetching(AuroraManager manager, boolean value);

    static native void _$$Nest$fputisUserFinished(AuroraManager manager, boolean value);

    static native void _$$Nest$manimateDissipate(AuroraManager manager, ViewGroup shardsLayer, View dialogContainer, StarView starView, Runnable onEnd);

    static native String _$$Nest$mgetNetConfig(AuroraManager manager, String url);

    static native void _$$Nest$mopenUrl(AuroraManager manager, Context context, String url);

    static native ConfigBean _$$Nest$mparseConfig(AuroraManager manager, String json);

    static native void _$$Nest$mshowCyberpunkDialog(AuroraManager manager, Activity activity, ConfigBean config);

    static native void _$$Nest$mtryShowDialog(AuroraManager manager, Activity activity);

    public static native AuroraManager getInstance();

    public static native void start(Context context);

    public native void init(Context context);

    private native ConfigBean parseConfig(String json);

    private native void tryShowDialog(Activity activity);

    private native void showCyberpunkDialog(Activity activity, ConfigBean config);

    private native void openUrl(Context context, String url);

    private native List<View> createShards(Context context, ViewGroup parent, int color);

    private native void animateAssembly(List<View> shards, View dialogContainer, View buttonContainer, StarView starView);

    private native void animateDissipate(ViewGroup shardsLayer, View dialogContainer, StarView starView, Runnable onEnd);

    private native TextView createCyberpunkButton(Context context, String text, int backgroundColor);

    private native String getNetConfig(String url);

    private native CheckBox createCyberpunkCheckBox(Context context);

    private native Drawable createCyberpunkBg();

    /**
     * Values parsed from the remote config. skipTimes is what gets saved under the skip-count key
     * when the user ticks the box and enters.
     */
    static class ConfigBean {
        String title;
        String content;
        String btnUpdateText, updateUrl;
        String btnLinkText, linkUrl;
        String btnEnterText;
        int skipTimes;

        private ConfigBean() {
        }
    }

    /**
     * Draws a four-pointed star orbiting an ellipse, plus a dot on the opposite side. Nothing is
     * drawn until startOrbitAnimation runs.
     */
    static class StarView extends View {
        private Paint paint;
        private Path starPath;
        private float angle = 0;
        private float centerX, centerY;
        private float radiusX = 350f;
        private float radiusY = 200f;
        private ValueAnimator animator;

        public StarView(Context context) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(COLOR_NEON_CYAN);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(20, 0, 0, COLOR_NEON_CYAN);
            // A software layer is used because hardware-accelerated canvases on older releases
            // draw shadow layers only for text, so the glow would vanish.
            setLayerType(LAYER_TYPE_SOFTWARE, paint);
            starPath = new Path();
        }

        /**
         * The arguments become the orbit center as given, not halved. Calling again cancels the
         * previous animator so only one drives the angle.
         */
        public void startOrbitAnimation(int width, int height) {
            this.centerX = width;
            this.centerY = height;

            if (animator != null) animator.cancel();
            // One full turn every 4000 ms, repeating forever at constant speed.
            animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(4000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Without an animator the center and angle are unset, so the draw is skipped.
            if (animator == null) return;

            double rad = Math.toRadians(angle);
            // Example: with center (500, 400) at 90°, the star sits at (500, 600), the bottom of
            // the 350 by 200 ellipse.
            float x = (float) (centerX + Math.cos(rad) * radiusX);
            float y = (float) (centerY + Math.sin(rad) * radiusY);

            // Control points at a tenth of size pull each edge toward the center, giving thin
            // spikes that span 80 px tip to tip.
            float size = 40;
            starPath.reset();
            starPath.moveTo(x, y - size);
            starPath.cubicTo(x + size * 0.1f, y - size * 0.1f, x + size * 0.1f, y - size * 0.1f, x + size, y);
            starPath.cubicTo(x + size * 0.1f, y + size * 0.1f, x + size * 0.1f, y + size * 0.1f, x, y + size);
            starPath.cubicTo(x - size * 0.1f, y + size * 0.1f, x - size * 0.1f, y + size * 0.1f, x - size, y);
            starPath.cubicTo(x - size * 0.1f, y - size * 0.1f, x - size * 0.1f, y - size * 0.1f, x, y - size);

            canvas.drawPath(starPath, paint);

            // Adding pi places the dot diametrically opposite the star on the same ellipse.
            float x2 = (float) (centerX + Math.cos(rad + Math.PI) * radiusX);
            float y2 = (float) (centerY + Math.sin(rad + Math.PI) * radiusY);
            canvas.drawCircle(x2, y2, 10, paint);
        }
    }

    // 内部类：碎片视图 (随机三角形)
    private static class ShardView extends View {
        private Paint paint;
        private Path path;

        public ShardView(Context context, int color) {
            super(context);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // This runs after setColor, so it replaces whatever alpha the passed color carried.
            paint.setAlpha(200);
            path = new Path();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            path.reset();
            // The triangle shape is picked again on every size change, so a resize can flip a
            // shard between the two shapes.
            if (Math.random() > 0.5) {
                path.moveTo(0, 0);
                path.lineTo(w, h / 2f);
                path.lineTo(0, h);
            } else {
                path.moveTo(w / 2f, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
            }
            path.close();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    // 内部类：赛博朋克按钮背景 (平行四边形)
    private static class CyberpunkButtonBgDrawable extends Drawable {
        private final Paint paint;
        private final Path path;

        public CyberpunkButtonBgDrawable(int color) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            path = new Path();
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            // The top edge starts 20 px in and the bottom edge ends 20 px short. For example, 200
            // by 60 bounds give a top edge from 20 to 200 and a bottom edge from 0 to 180.
            float skew = 20f;
            path.reset();
            // Coordinates start at 0, not at the bounds' left and top, so the shape lines up only
            // when the bounds begin at the origin.
            path.moveTo(skew, 0);
            path.lineTo(w, 0);
            path.lineTo(w - skew, h);
            path.lineTo(0, h);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    // Cyberpunk background (octagon with cut corners)
    private static class CyberpunkBgDrawable extends Drawable {
        private final Paint paintFill;
        private final Paint paintStroke;
        private final Path path;

        public CyberpunkBgDrawable() {
            paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintFill.setColor(COLOR_DARK_BG);
            paintFill.setStyle(Paint.Style.FILL);

            paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintStroke.setColor(COLOR_NEON_CYAN);
            paintStroke.setStyle(Paint.Style.STROKE);
            paintStroke.setStrokeWidth(3f);

            path = new Path();
        }

        @Override
        public void draw(Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            // Each corner is cut by 40 px on both axes. Bounds under 80 px in either dimension
            // make opposite cuts overlap.
            float cut = 40f;

            path.reset();
            path.moveTo(0, cut);
            path.lineTo(cut, 0);
            path.lineTo(w - cut, 0);
            path.lineTo(w, cut);
            path.lineTo(w, h - cut);
            path.lineTo(w - cut, h);
            path.lineTo(cut, h);
            path.lineTo(0, h - cut);
            path.close();

            // Fill goes first so the outline is drawn on top of it.
            canvas.drawPath(path, paintFill);
            canvas.drawPath(path, paintStroke);

            float mid = h / 2f;
            // The faint midline reuses the stroke paint. Width and alpha are restored afterwards
            // so the next draw's outline is unchanged.
            paintStroke.setStrokeWidth(1f);
            paintStroke.setAlpha(100);
            canvas.drawLine(0, mid, w, mid, paintStroke);
            paintStroke.setStrokeWidth(3f);
            paintStroke.setAlpha(255);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
