package com.quatatix.vivacn.common.utils;

import android.content.Context;

/** Resource ids by name, in the app's package (0 when there is none). */
public class ResourceUtil {
    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
