package com.quatatix.gdt;

import android.text.TextUtils;

import com.quatatix.vivatb.base.WMLogUtil;
import com.qq.e.comm.constants.LoadAdParams;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GdtUtil {
    /** The notice URL with each __KEY__ macro (the key in upper case) filled from the info. */
    public static String s2sMacroReplace(String url, Map<String, Object> info) {
        if (TextUtils.isEmpty(url) || info == null) return url;
        for (Map.Entry<String, Object> e : info.entrySet()) {
            if (e.getValue() == null) continue;
            try {
                url = url.replace("__" + e.getKey().toUpperCase() + "__", URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return url;
    }

    /** Fills the no-ad notice URL's macros from the parameters and sends it in the background. */
    public static void noAdReplace(String url, HashMap<String, Object> parameters) {
        if (TextUtils.isEmpty(url)) return;
        final String notice = s2sMacroReplace(url, parameters);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(notice).openConnection();
                WMLogUtil.i("gdt no-ad notice " + connection.getResponseCode() + " " + notice);
                connection.disconnect();
            } catch (Exception e) {
                WMLogUtil.e("gdt no-ad notice failed: " + e.getMessage());
            }
        }).start();
    }

    /** The load parameters from the placement's "devExtra" object, or null when it has none. */
    public static LoadAdParams getLoadAdParams(Class<?> adapterClass, Map<String, Object> localInfo) {
        Object extra = localInfo != null ? localInfo.get("devExtra") : null;
        if (!(extra instanceof JSONObject)) return null;
        Map<String, String> devExtra = new HashMap<>();
        for (Iterator<String> it = ((JSONObject) extra).keys(); it.hasNext(); ) {
            String key = it.next();
            devExtra.put(key, ((JSONObject) extra).optString(key));
        }
        WMLogUtil.i(adapterClass.getSimpleName() + " devExtra " + devExtra);
        LoadAdParams params = new LoadAdParams();
        params.setDevExtra(devExtra);
        return params;
    }
}
