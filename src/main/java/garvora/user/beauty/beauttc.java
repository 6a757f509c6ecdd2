/*
 * Finishes the given activity; a null activity throws a NullPointerException.
 */
package garvora.user.beauty;

import android.app.Activity;

public class beauttc {
    public static void close(Activity activity) { activity.finish(); }
}
