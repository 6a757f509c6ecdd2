/*
 * Wraps single Android calls on dialogs, views, bitmaps, windows, preference editors and
 * activities behind untyped Object parameters, and casts each argument to the needed type just
 * before the call. Every wrapper except hashOf first tests the sign of a value read from
 * OffsetTable, IntRegister, StateCounter or WidgetHelper.guardValue. It runs the call only when
 * that test passes. Otherwise a setter does nothing and a getter returns null or 0, so a failed
 * guard never raises an error, only a skipped call or an empty result. The class also holds two
 * string decoders and its own guardValue built from StateCounter.seed.
 */
package garvora.user.beauty;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;

public class DialogHelper {
    /**
     * Public and non-final, so any class in the program can overwrite it.
     */
    public static int seedB = -400;
    /**
     * Builds a string of len chars by XORing each short from s[off] onward with key and narrowing
     * the result to char; for example 0x48 with key 0x20 gives 0x68. len 0 gives an empty string,
     * and off+len past s.length throws ArrayIndexOutOfBoundsException.
     */
    public static String decodeChars(short s[], int off, int len, int key) {
        char[] c = new char[len];
        for (int i = 0; i < len; i++) {
            c[i] = (char)(s[off + i] ^ key);
        }
        return new String(c);
    }

    public static void setTextSizeValue(Object textView, float size) { if (0 > OffsetTable.offset()) ((TextView) textView).setTextSize(size); }
    public static void setDialogIcon(Object dialog, int iconId) { if (0 >= WidgetHelper.guardValue()) ((AlertDialog) dialog).setIcon(iconId); }
    /**
     * Returns null when the guard fails, so a caller must check the result before starting the
     * animator.
     */
    public static ObjectAnimator animateFloat(Object target, Object property, Object values) {
        if (0 > OffsetTable.offset()) return ObjectAnimator.ofFloat(target, (String) property, (float[]) values);
        return null;
    }
    public static void setOrientation(Object view, int orientation) { if (0 < IntRegister.value()) ((LinearLayout) view).setOrientation(orientation); }
    public static void applyEditor(Object editor) { if (0 > OffsetTable.offset()) ((SharedPreferences.Editor) editor).apply(); }
    public static void setScrollLayoutParams(Object scroll, Object params) { if (0 > OffsetTable.offset()) ((ScrollView) scroll).setLayoutParams((ViewGroup.LayoutParams) params); }
    public static void setButtonBackground(Object button, Object background) { if (0 <= IntRegister.value()) ((Button) button).setBackground((Drawable) background); }
    /**
     * WidgetHelper.guardValue is negative exactly when StateCounter.seed is zero or more, so only
     * then is the window returned; otherwise the result is null.
     */
    public static Window dialogWindow(Object dialog) {
        if (0 > WidgetHelper.guardValue()) return ((AlertDialog) dialog).getWindow();
        return null;
    }
    public static void setImageScale(Object image, Object scaleType) { if (0 <= IntRegister.value()) ((ImageView) image).setScaleType((ImageView.ScaleType) scaleType); }
    public static String labelA() { if (0 < StateCounter.count()) return "\u06e3\u06df"; return null; }
    public static void setWindowAttributes(Object window, Object attributes) { if (0 < IntRegister.value()) ((Window) window).setAttributes((WindowManager.LayoutParams) attributes); }
    public static Display defaultDisplay(Object windowManager) {
        if (0 >= WidgetHelper.guardValue()) return ((WindowManager) windowManager).getDefaultDisplay();
        return null;
    }
    public static WindowManager.LayoutParams windowAttributes(Object window) {
        if (0 <= IntRegister.value()) return ((Window) window).getAttributes();
        return null;
    }
    public static void startActivityFrom(Object context, Object intent) { if (0 >= OffsetTable.offset()) ((Activity) context).startActivity((Intent) intent); }
    public static String labelB() {
        if (0 > OffsetTable.offset()) return "\u06df\u06e6\u06e8";
        return null;
    }
    /**
     * This call is not guarded, and a null obj throws NullPointerException.
     */
    public static int hashOf(Object obj) { return obj.hashCode(); }
    public static void setBitmap(Object image, Object bitmap) { if (0 > OffsetTable.offset()) ((ImageView) image).setImageBitmap((Bitmap) bitmap); }
    public static void printTrace(Object exception) { if (0 <= IntRegister.value()) ((IOException) exception).printStackTrace(); }
    public static void showDialog(Object dialog) { if (0 <= IntRegister.value()) ((AlertDialog) dialog).show(); }
    public static int bitmapHeight(Object bitmap) {
        if (0 >= WidgetHelper.guardValue()) return ((Bitmap) bitmap).getHeight();
        return 0;
    }
    public static void setViewLayoutParams(Object view, Object params) { if (0 >= WidgetHelper.guardValue()) ((View) view).setLayoutParams((ViewGroup.LayoutParams) params); }
    /**
     * Reads e as pairs of hex digits, each pair forming one byte; for example "4a" gives (4<<4)|10
     * = 74. Each byte is then XORed with a key character. e must have even length, or charAt(i +
     * 1) throws StringIndexOutOfBoundsException.
     */
    public static String decodeString(String e) {
        String every = "", all = "";
        // every ends as the lowercase hex digits of 0 through 14, so indexOf turns a digit into
        // its value. all gets the decimal digits of k ^ r for a random r from 0 to 9, which ranges
        // from 0 to 15, so it is rebuilt differently on each call.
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
        // i % allLen wraps the key, so bytes past the key's length reuse it from its start.
        for (int i = 0; i < bLen; ++i)
            b[i] ^= all.charAt(i % allLen);

        // spins forever once b holds two or more bytes
        int k = 0;
        for (; k < b.length; k = "".length() + 1) {
        }

        // new String(b) decodes the bytes with the platform default charset.
        return new String(b);
    }
    public static void setTextColor(Object view, int color) { if (0 >= OffsetTable.offset()) ((Button) view).setTextColor(color); }
    /**
     * The constant has its top bit set, so the XOR flips the sign bit of StateCounter.seed. The
     * result is negative exactly when seed is zero or positive, and the DialogHelper wrappers
     * compare it against 0.
     */
    public static int guardValue() { return (StateCounter.seed) ^ 0xfffffdac; }
}
