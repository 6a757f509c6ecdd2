/*
 * Wraps one native ad, its listener and a map of server options, and turns those options into
 * typed settings for the widgets that render the ad. Every numeric setting goes through intOption,
 * which falls back to a per-setting default when the map or key is missing or the value does not
 * parse. getActivityClass picks the interstitial activity from the template id. getAdView builds a
 * web page from the ad's title and app info and reports page load and the close link through
 * AdViewListener. destroy empties InterstitialViewManager's static slot, but only while that slot
 * still holds this control.
 */
package com.quatatix.vivatb.widget;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatatix.vivatb.natives.WMNativeAdData;

import java.util.Map;

/**
 * The ad shown by one presentation, its listener, and the server settings that shape it, read
 * from the strategy options under the getters' names.
 */
public class BaseControl {
    /**
     * Custom-scheme link written into the generated page; shouldOverrideUrlLoading compares
     * against it exactly, so a tap becomes onClose instead of a navigation.
     */
    private static final String CLOSE_URL = "tobid://close";

    private final WMNativeAdData nativeAdData;
    private final Map<String, Object> options;
    private final ViewInteractionListener listener;

    public interface AdViewListener {
        void onClose();

        void onOpen();
    }

    public BaseControl(WMNativeAdData nativeAdData, Map<String, Object> options, ViewInteractionListener listener) {
        this.nativeAdData = nativeAdData;
        this.options = options;
        this.listener = listener;
    }

    public WMNativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public ViewInteractionListener getListener() {
        return listener;
    }

    /**
     * Accepts any boxed type: the value is turned into text with String.valueOf, parsed with
     * Double.parseDouble and truncated toward zero, so 3, 3.0, "3.7" and 3.7 all give 3. A null
     * map, a missing key or text such as "abc" yields defaultValue, and a value beyond int range
     * is clamped by the cast.
     */
    private int intOption(String key, int defaultValue) {
        Object value = options != null ? options.get(key) : null;
        if (value == null) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getNativeTemplateId() {
        Object value = options != null ? options.get("nativeTemplateId") : null;
        // Any non-null value is turned into text; an absent key gives null rather than an empty
        // string.
        return value == null ? null : String.valueOf(value);
    }

    Class<? extends InterstitialBaseView> getActivityClass() {
        // Only the exact text "4102001" selects InterstitialView_4102001; every other id, null
        // included, falls back to InterstitialView_4012002.
        return "4102001".equals(getNativeTemplateId()) ? InterstitialView_4102001.class : InterstitialView_4012002.class;
    }

    public int getNativeBtnStyle() {
        return intOption("nativeBtnStyle", 0);
    }

    /**
     * Total countdown in seconds, defaultSeconds when the server sends none.
     */
    public int getNativeTotalTime(int defaultSeconds) {
        return intOption("nativeTotalTime", defaultSeconds);
    }

    public int getNativeSkipTime() {
        return intOption("nativeSkipTime", 0);
    }

    public int getNativeIsAutoClose() {
        return intOption("nativeIsAutoClose", 0);
    }

    public int getMistake_click_rate() {
        return intOption("mistake_click_rate", 0);
    }

    public int getClose_position() {
        return intOption("close_position", 0);
    }

    public int getClose_style() {
        return intOption("close_style", 0);
    }

    public int getAutoPlayMuted() {
        return intOption("autoPlayMuted", 1);
    }

    public int getNativeShakeAd() {
        return intOption("nativeShakeAd", 0);
    }

    /**
     * The privacy page of the ad: its app information, with a close link that calls onClose.
     */
    public CircleWebView getAdView(Context context, final AdViewListener adViewListener) {
        // With no ad data there is nothing to show, so callers receive null and must check for it.
        if (nativeAdData == null) {
            return null;
        }
        CircleWebView webView = new CircleWebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from trying to load the custom scheme itself.
                if (CLOSE_URL.equals(url)) {
                    adViewListener.onClose();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onOpen is tied to onPageFinished, so it follows the rendering of the loaded HTML
                // rather than the creation of the view.
                adViewListener.onOpen();
            }
        });
        Object appInfo = nativeAdData.getAppInfo();
        // Title and body text pass through TextUtils.htmlEncode, so any markup in ad fields shows
        // as plain text; the app info's toString is used when present, otherwise the description.
        String html = "<html><body><p><a href=\"" + CLOSE_URL + "\">关闭</a></p><h3>"
                + TextUtils.htmlEncode(String.valueOf(nativeAdData.getTitle())) + "</h3><p>"
                + TextUtils.htmlEncode(appInfo != null ? appInfo.toString() : String.valueOf(nativeAdData.getDesc()))
                + "</p></body></html>";
        // The page is given as data with a null base URL and UTF-8, which the non-ASCII close
        // label needs.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        return webView;
    }

    public void destroy() {
        // Because clear compares identity, destroying an older control cannot empty the slot while
        // a newer one is being shown.
        InterstitialViewManager.clear(this);
    }
}
