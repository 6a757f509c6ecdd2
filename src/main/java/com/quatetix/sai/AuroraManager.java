package com.quatetix.sai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import wsprotect.Loader;
import wsprotect.hidden.Hidden0;

/**
 * Singleton that tracks the resumed activity and shows a config-driven dialog on it.
 */
public class AuroraManager {

    /**
     * These names must match the literals DialogButtonAction writes with. Otherwise the saved skip
     * count lands in a different file or key.
     */
    private static final String SP_NAME = "aurora_sai_config";
    private static final String KEY_SKIP_COUNT = "skip_count";
    static final String CONFIG_URL = "1";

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
    Dialog currentDialog = null;

    static {
        // The protection loader registers nothing.
        Loader.registerNativesForClass(1, AuroraManager.class);
        Hidden0.special_clinit_1_290(AuroraManager.class);
    }

    public static synchronized AuroraManager getInstance() {
        if (instance == null) instance = new AuroraManager();
        return instance;
    }

    public static void start(Context context) {
        getInstance().init(context);
    }

    /** Registers the lifecycle callbacks once per process; every resumed activity then tries the dialog. */
    public void init(Context context) {
        if (isInitialized || context == null) return;
        isInitialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityTracker(this));
    }

    /** Reads the ConfigBean fields from the JSON keys of the same names; null for missing or bad JSON. */
    private ConfigBean parseConfig(String json) {
        if (json == null) return null;
        try {
            JSONObject o = new JSONObject(json);
            ConfigBean config = new ConfigBean();
            config.title = text(o, "title");
            config.content = text(o, "content");
            config.btnUpdateText = text(o, "btnUpdateText");
            config.updateUrl = text(o, "updateUrl");
            config.btnLinkText = text(o, "btnLinkText");
            config.linkUrl = text(o, "linkUrl");
            config.btnEnterText = text(o, "btnEnterText");
            config.skipTimes = o.optInt("skipTimes", 0);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The key's text; null when it is missing or JSON null, so that no "null" is shown or opened. */
    private static String text(JSONObject o, String key) {
        return o.isNull(key) ? null : o.optString(key);
    }

    /**
     * Shows nothing while a dialog is up, a fetch runs or the user has pressed a button. A saved
     * skip count above zero skips this whole session and is counted down once for it.
     */
    private void tryShowDialog(Activity activity) {
        if (activity == null || activity.isFinishing() || isUserFinished || isFetching
                || (currentDialog != null && currentDialog.isShowing())) return;
        if (hasCheckedSkipInSession) return;
        SharedPreferences prefs = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int skipCount = prefs.getInt(KEY_SKIP_COUNT, 0);
        if (skipCount > 0) {
            hasCheckedSkipInSession = true;
            prefs.edit().putInt(KEY_SKIP_COUNT, skipCount - 1).apply();
            return;
        }
        if (cachedConfig != null) {
            showCyberpunkDialog(activity, cachedConfig);
            return;
        }
        isFetching = true;
        new Thread(new FetchConfigTask(this)).start();
    }

    private void showCyberpunkDialog(Activity activity, ConfigBean config) {
        if (currentDialog != null && currentDialog.isShowing()) return;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        int pad = (int) (16 * metrics.density);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xB3000000);
        StarView starView = new StarView(activity);
        root.addView(starView, match, match);
        FrameLayout shardsLayer = new FrameLayout(activity);
        root.addView(shardsLayer, match, match);
        FrameLayout dialogContainer = new FrameLayout(activity);
        dialogContainer.setBackground(createCyberpunkBg());
        root.addView(dialogContainer, new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.85f), wrap, Gravity.CENTER));

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
        dialogContainer.addView(column, match, wrap);
        TextView title = new TextView(activity);
        title.setText(config.title);
        title.setTextColor(COLOR_NEON_CYAN);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        column.addView(title);
        TextView content = new TextView(activity);
        content.setText(config.content);
        content.setTextColor(COLOR_TEXT_PRIMARY);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setPadding(0, pad, 0, pad);
        column.addView(content);
        CheckBox checkBox = createCyberpunkCheckBox(activity);
        column.addView(checkBox);

        // One button a row, full width, so that every label has the panel's width on a narrow screen.
        LinearLayout buttonContainer = new LinearLayout(activity);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setPadding(0, pad, 0, 0);
        column.addView(buttonContainer, match, wrap);
        DialogButtonClickListener listener = new DialogButtonClickListener(this, shardsLayer, dialogContainer, starView, checkBox, activity, config);
        String enterText = TextUtils.isEmpty(config.btnEnterText) ? activity.getString(android.R.string.ok) : config.btnEnterText;
        String[][] buttons = {{config.btnUpdateText, "UPDATE"}, {config.btnLinkText, "LINK"}, {enterText, "ENTER"}};
        int[] colors = {COLOR_NEON_PINK, COLOR_TEXT_SECONDARY, COLOR_NEON_CYAN};
        for (int i = 0; i < buttons.length; i++) {
            if (TextUtils.isEmpty(buttons[i][0])) continue;
            TextView button = createCyberpunkButton(activity, buttons[i][0], colors[i]);
            button.setTag(buttons[i][1]);
            button.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(match, wrap);
            params.topMargin = pad / 2;
            buttonContainer.addView(button, params);
        }

        List<View> shards = createShards(activity, shardsLayer, COLOR_NEON_CYAN);
        dialog.setContentView(root);
        dialog.setOnShowListener(d -> animateAssembly(shards, dialogContainer, buttonContainer, starView));
        dialog.setOnDismissListener(d -> {
            if (starView.animator != null) starView.animator.cancel();
        });
        currentDialog = dialog;
        dialog.show();
    }

    void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no app to open the address
        }
    }

    /** Scatters triangular shards around the parent's center; animateAssembly pulls them in. */
    private List<View> createShards(Context context, ViewGroup parent, int color) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Random random = new Random();
        List<View> shards = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            ShardView shard = new ShardView(context, i % 3 == 0 ? COLOR_NEON_PINK : color);
            int size = (int) ((20 + random.nextInt(40)) * metrics.density);
            shard.setTranslationX((random.nextFloat() - 0.5f) * metrics.widthPixels);
            shard.setTranslationY((random.nextFloat() - 0.5f) * metrics.heightPixels);
            shard.setRotation(random.nextInt(360));
            parent.addView(shard, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
            shards.add(shard);
        }
        return shards;
    }

    private void animateAssembly(List<View> shards, View dialogContainer, View buttonContainer, StarView starView) {
        for (int i = 0; i < shards.size(); i++) {
            shards.get(i).animate().translationX(0).translationY(0).rotation(0).alpha(0)
                    .setStartDelay(i * 20L).setDuration(500).start();
        }
        dialogContainer.setAlpha(0);
        dialogContainer.setScaleX(0.6f);
        dialogContainer.setScaleY(0.6f);
        dialogContainer.animate().alpha(1).scaleX(1).scaleY(1).setStartDelay(400).setDuration(400).start();
        buttonContainer.setAlpha(0);
        buttonContainer.setTranslationY(40);
        buttonContainer.animate().alpha(1).translationY(0).setStartDelay(700).setDuration(300).start();
        DisplayMetrics metrics = starView.getResources().getDisplayMetrics();
        starView.startOrbitAnimation(metrics.widthPixels / 2, metrics.heightPixels / 2);
    }

    /** Blows the shards out and fades the panel and star; onEnd runs when that ends or is cancelled. */
    private void animateDissipate(ViewGroup shardsLayer, View dialogContainer, StarView starView, Runnable onEnd) {
        Random random = new Random();
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < shardsLayer.getChildCount(); i++) {
            View shard = shardsLayer.getChildAt(i);
            shard.animate().cancel();
            animators.add(ObjectAnimator.ofPropertyValuesHolder(shard,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, (random.nextFloat() - 0.5f) * 2000),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, (random.nextFloat() - 0.5f) * 2000),
                    PropertyValuesHolder.ofFloat(View.ROTATION, 0, random.nextInt(720) - 360)));
        }
        dialogContainer.animate().cancel();
        animators.add(ObjectAnimator.ofPropertyValuesHolder(dialogContainer,
                PropertyValuesHolder.ofFloat(View.ALPHA, dialogContainer.getAlpha(), 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 1.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 1.2f)));
        animators.add(ObjectAnimator.ofFloat(starView, View.ALPHA, 1, 0));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(400);
        set.addListener(new AnimationEndListener(this, onEnd));
        set.start();
    }

    private TextView createCyberpunkButton(Context context, String text, int backgroundColor) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF050510);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        button.setPadding((int) (20 * density), (int) (10 * density), (int) (20 * density), (int) (10 * density));
        button.setBackground(new CyberpunkButtonBgDrawable(backgroundColor));
        button.setClickable(true);
        return button;
    }

    /** GETs url resolved against the manifest's config_base_url; null on any failure. */
    private String getNetConfig(String url) {
        Activity activity = currentActivityRef == null ? null : currentActivityRef.get();
        if (activity == null) return null;
        HttpURLConnection connection = null;
        try {
            Bundle meta = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            connection = (HttpURLConnection) new URL(new URL(meta.getString("config_base_url")), url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private CheckBox createCyberpunkCheckBox(Context context) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setText("Don't show this again");
        checkBox.setTextColor(COLOR_TEXT_SECONDARY);
        checkBox.setButtonTintList(ColorStateList.valueOf(COLOR_NEON_CYAN));
        return checkBox;
    }

    private Drawable createCyberpunkBg() {
        return new CyberpunkBgDrawable();
    }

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

    /**
     * Every resumed activity becomes the current one and gets a chance to show the dialog.
     */
    static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        final AuroraManager manager;

        ActivityTracker(AuroraManager manager) {
            this.manager = manager;
        }

        public void onActivityResumed(Activity activity) {
            manager.currentActivityRef = new WeakReference<>(activity);
            manager.tryShowDialog(activity);
        }

        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        public void onActivityDestroyed(Activity activity) {
            // Only a dialog belonging to the activity being destroyed is dismissed. Dismiss failures
            // are ignored, and the reference is cleared either way.
            if (manager.currentDialog != null
                    && manager.currentDialog.getOwnerActivity() == activity) {
                try {
                    manager.currentDialog.dismiss();
                } catch (Exception exception) {
                    //empty catch block
                }
                manager.currentDialog = null;
            }
        }
    }

    static class FetchConfigTask implements Runnable {

        final AuroraManager manager;

        static {
            Loader.registerNativesForClass(0, FetchConfigTask.class);
            Hidden0.special_clinit_0_20(FetchConfigTask.class);
        }

        FetchConfigTask(AuroraManager manager) {
            this.manager = manager;
        }

        /** Fetches and parses the config off the main thread, caches it and posts the dialog to the main thread. */
        public void run() {
            try {
                AuroraManager.ConfigBean config = manager.parseConfig(
                        manager.getNetConfig(AuroraManager.CONFIG_URL));
                if (config != null) {
                    manager.cachedConfig = config;
                    new Handler(Looper.getMainLooper()).post(new ShowDialogTask(this, config));
                }
            } finally {
                manager.isFetching = false;
            }
        }
    }

    static class ShowDialogTask implements Runnable {

        final FetchConfigTask fetchTask;
        final AuroraManager.ConfigBean config;

        ShowDialogTask(FetchConfigTask fetchTask, AuroraManager.ConfigBean config) {
            this.fetchTask = fetchTask;
            this.config = config;
        }

        /**
         * Runs with an already-parsed config and re-reads the current activity at run time. It shows
         * nothing if that activity is gone, finishing or destroyed.
         */
        public void run() {
            Activity activity = fetchTask.manager.currentActivityRef == null ? null : fetchTask.manager.currentActivityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                fetchTask.manager.showCyberpunkDialog(activity, config);
        }
    }

    static class DialogButtonClickListener implements android.view.View.OnClickListener {

        final AuroraManager manager;
        final CheckBox checkBox;
        final FrameLayout dialogContainer;
        final Activity activity;
        final AuroraManager.ConfigBean config;
        final FrameLayout shardsLayer;
        final AuroraManager.StarView starView;

        /**
         * The constructor's argument order differs from the field order: the first layout is the
         * shards layer and the second is the dialog container.
         */
        DialogButtonClickListener(AuroraManager manager,
                FrameLayout shardsLayer, FrameLayout dialogContainer,
                AuroraManager.StarView starView, CheckBox checkBox, Activity activity,
                AuroraManager.ConfigBean config) {
            this.manager = manager;
            this.shardsLayer = shardsLayer;
            this.dialogContainer = dialogContainer;
            this.starView = starView;
            this.checkBox = checkBox;
            this.activity = activity;
            this.config = config;
        }

        public void onClick(View view) {
            // The finished flag is set first. Dismissal and the button's action wait until the
            // dissipate animation calls back.
            manager.isUserFinished = true;
            manager.animateDissipate(shardsLayer, dialogContainer, starView,
                    new DialogButtonAction(this, view));
        }
    }

    static class AnimationEndListener extends AnimatorListenerAdapter {

        final Runnable onEnd;
        final AuroraManager manager;

        AnimationEndListener(AuroraManager manager, Runnable onEnd) {
            this.manager = manager;
            this.onEnd = onEnd;
        }

        /**
         * Cancelling an animator also triggers onAnimationEnd, so the follow-up runs after a cancel as
         * well.
         */
        public void onAnimationEnd(Animator animator) {
            if (onEnd != null)
                onEnd.run();
        }
    }
}
