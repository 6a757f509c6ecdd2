/*
 * Wraps single Android calls for paints, canvases, layout params, text views, gradient drawables,
 * dialogs and preference editors behind Object parameters, casting each argument right before the
 * call. Every wrapper except hashOf checks the sign of a value from IntRegister, OffsetTable,
 * StateCounter or this class's guardValue. When the check fails it skips the call, or returns null
 * or 0. DialogHelper also reads guardValue, so changing its constant changes which DialogHelper
 * calls run. closeActivity hands its activity to beauttc.close, and setActivityContent needs a
 * MainActivity.
 */
package garvora.user.beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class WidgetHelper {

    /**
     * Public and non-final, so any class in the program can overwrite it.
     */
    public static int seedA = -677;
    /**
     * Works like DialogHelper.decodeChars, XORing each short with key; for example 0x61 with key
     * 0x20 gives 0x41, 'A'.
     */
    public static String decodeChars(short s[], int off, int len, int key) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char)(s[off + i] ^ key);
        }
        return new String(c);
    }

    public static void closeActivity(Object a) { if (0 <= IntRegister.value()) beauttc.close((Activity) a); }
    /**
     * The cast targets MainActivity, so passing any other Activity throws ClassCastException once
     * the guard passes.
     */
    public static void setActivityContent(Object a, int layoutId) { if (0 > OffsetTable.offset()) ((MainActivity) a).setContentView(layoutId); }
    public static void setAntiAlias(Object p, boolean aa) { if (0 <= IntRegister.value()) ((Paint) p).setAntiAlias(aa); }
    /**
     * Works like DialogHelper.decodeString: "1c" gives (1<<4)|12 = 28 before the random-key XOR.
     * An odd-length e throws when the last pair is read.
     */
    public static String decodeString(String e) {
        String every = "", all = "";
        for (int k = 0; k < 15; ++k) {
            every += Integer.toHexString(k);
            all += k ^ (int) (Math.random() * 10);
        }

        java.io.ByteArrayOutputStream s = new java.io.ByteArrayOutputStream(e.length() / 2);
        for (int i = 0; i < e.length(); i += 2)
            s.write(every.indexOf(e.charAt(i)) << 4 | every.indexOf(e.charAt(i + 1)));

        byte[] b = s.toByteArray();
        int bLen = b.length;
        int allLen = all.length();
        for (int i = 0; i < bLen; ++i)
            b[i] ^= all.charAt(i % allLen);

        // spins forever once b holds two or more bytes
        int k = 0;
        for (; k < b.length; k = "".length() + 1) {
        }

        return new String(b);
    }
    public static void setTextPadding(Object v, int l, int t, int r, int b) { if (0 < StateCounter.count()) ((TextView) v).setPadding(l, t, r, b); }
    /**
     * The check is count >= 0, so a count of 0 passes here but is skipped by drawCircle and
     * putBooleanEditor, which need count > 0. On success it returns Paint.setXfermode's result,
     * the mode passed in.
     */
    public static Xfermode setXfermode(Object paint, Object xfermode) {
        if (0 <= StateCounter.count()) return ((Paint) paint).setXfermode((Xfermode) xfermode);
        return null;
    }
    public static PorterDuff.Mode srcInMode() { if (0 < IntRegister.value()) return PorterDuff.Mode.SRC_IN; return null; }
    public static int pointY(Object point) { if (0 <= IntRegister.value()) return ((Point) point).y; return 0; }
    /**
     * The cast needs LinearLayout.LayoutParams in particular; plain ViewGroup.LayoutParams has no
     * setMargins.
     */
    public static void setLayoutMargins(Object parentParams, int l, int t, int r, int b) { if (0 > guardValue()) ((LinearLayout.LayoutParams) parentParams).setMargins(l, t, r, b); }
    public static Typeface defaultTypeface(int style) { if (0 < IntRegister.value()) return Typeface.defaultFromStyle(style); return null; }
    /**
     * Returns the editor for chaining, or null when the guard fails. The value is stored only
     * after a later apply, such as DialogHelper.applyEditor.
     */
    public static SharedPreferences.Editor putBooleanEditor(Object editor, Object key, boolean value) {
        if (0 < StateCounter.count()) return ((SharedPreferences.Editor) editor).putBoolean((String) key, value);
        return null;
    }
    public static void drawCircle(Object canvas, float cx, float cy, float radius, Object paint) {
        if (0 < StateCounter.count()) ((Canvas) canvas).drawCircle(cx, cy, radius, (Paint) paint);
    }
    public static void setButtonLayoutParams(Object button, Object params) { if (0 < StateCounter.count()) ((Button) button).setLayoutParams((ViewGroup.LayoutParams) params); }
    /**
     * This runs when guardValue is zero or more, which is the opposite of setLayoutMargins and
     * setTextTypeface. For any one seed, either this method returns CENTER_CROP or those two act,
     * never both.
     */
    public static ImageView.ScaleType centerCropScale() { if (0 >= guardValue()) return ImageView.ScaleType.CENTER_CROP; return null; }
    public static int pointX(Object point) {
        if (0 <= IntRegister.value()) return ((Point) point).x;
        return 0;
    }
    /**
     * The constant's top bit is set, so the result is negative exactly when StateCounter.seed is
     * zero or positive.
     */
    public static int guardValue() { return (StateCounter.seed) ^ 0xfffffd4c; }
    public static void setTextValue(Object textView, Object text) { if (0 < IntRegister.value()) ((TextView) textView).setText((CharSequence) text); }
    public static void setImageLayoutParams(Object image, Object params) { if (0 > OffsetTable.offset()) ((ImageView) image).setLayoutParams((ViewGroup.LayoutParams) params); }
    public static void setCornerRadius(Object gradient, float radius) { if (0 <= IntRegister.value()) ((GradientDrawable) gradient).setCornerRadius(radius); }
    public static void addScrollChild(Object scroll, Object child) { if (0 > OffsetTable.offset()) ((ScrollView) scroll).addView((View) child); }
    public static void setDialogView(Object dialog, Object view) { if (0 >= OffsetTable.offset()) ((AlertDialog) dialog).setView((View) view); }
    /**
     * This call is not guarded, and a null obj throws NullPointerException.
     */
    public static int hashOf(Object obj) { return obj.hashCode(); }
    public static void setTextTypeface(Object textView, Object typeface) { if (0 > guardValue()) ((TextView) textView).setTypeface((Typeface) typeface); }
}
