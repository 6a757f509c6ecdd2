/*
 * Bridges one splash ad from the native ad SDK to Flutter. The constructor registers this object
 * as stream handler on the "flutter_ads_plugin/events_SplashAd" event channel. initAdsSdkSplash
 * creates the SDK splash with a listener, and the load and show methods act only once that splash
 * exists. Each SDK callback becomes a map keyed by "event" and goes out through the sink that
 * onListen stores and onCancel clears, so events with no Dart listener are dropped. A load failure
 * and a close both destroy the splash, so initAdsSdkSplash must run again before load or show do
 * anything.
 */
package com.elroro.ads_plugin.flutter_ads_plugin.splash;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.cyronor.openads.SVAdsSdkSplash;
import com.cyronor.openads.domain.SVAdError;
import com.cyronor.openads.listener.SVOnAdsSdkSplashListener;
import com.cyronor.openads.req.SVSplashAdRequest;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

public class SplashAd implements EventChannel.StreamHandler {

    /**
     * At most one splash lives here; null means not yet created or already destroyed, and every
     * action method checks it first.
     */
    private SVAdsSdkSplash adsSdkSplash;

    /**
     * Non-null only between onListen and onCancel; each callback checks it before sending.
     */
    private EventChannel.EventSink eventSink;
    private EventChannel eventChannel;
    private static String TAG = "TAG######TAG";

    public SplashAd(FlutterPlugin.FlutterPluginBinding binding) {
        this.eventChannel = new EventChannel(binding.getBinaryMessenger(), "flutter_ads_plugin/events_SplashAd");
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        Log.d(TAG, "___" + android.os.Process.myPid() + "___onListen");
        this.eventSink = sink;
    }

    @Override
    public void onCancel(Object arguments) {
        Log.d(TAG, "___" + android.os.Process.myPid() + "___onCancel");
        this.eventSink = null;
    }

    /**
     * Teardown: removes this handler from the channel and destroys any live splash, leaving the
     * field null.
     */
    public void setStreamHandler() {
        this.eventChannel.setStreamHandler(null);
        if (adsSdkSplash != null) {
            adsSdkSplash.destroy();
            adsSdkSplash = null;
        }
    }

    public void loadAdOnly() {
        if (adsSdkSplash != null) {
            adsSdkSplash.loadAdOnly();
        }
    }

    /**
     * Shows only when the SDK reports the ad ready; otherwise nothing happens and no event is
     * sent, so a caller can run loadAdOnly and wait for onSplashAdSuccessLoad first.
     */
    public void showAd(Activity activity) {
        if (adsSdkSplash != null) {
            if (adsSdkSplash.isReady()) {
                // The splash is attached to the activity window's decor view, so it covers the
                // whole window.
                adsSdkSplash.showAd((ViewGroup) activity.getWindow().getDecorView());
            }
        }
    }

    /**
     * Loads and shows in one step into the decor view; this is a no-op until initAdsSdkSplash has
     * run.
     */
    public void loadAndShow(Activity activity) {
        if (adsSdkSplash != null) {
            adsSdkSplash.loadAndShow((ViewGroup) activity.getWindow().getDecorView());
        }
    }

    private void destroySplashAd() {
        if (adsSdkSplash != null) {
            adsSdkSplash.destroy();
            adsSdkSplash = null;
        }
    }

    /**
     * While a splash exists, a repeat call is ignored even with a different placementId, until a
     * failure or close destroys the current one.
     */
    public void initAdsSdkSplash(Activity activity, String placementId) {
        if (adsSdkSplash != null) {
            return;
        }
        // Only the placement id is supplied; the other two request arguments are passed as null.
        SVSplashAdRequest svSplashAdReq = new SVSplashAdRequest(placementId, null, null);
        adsSdkSplash = new SVAdsSdkSplash(activity, svSplashAdReq, new SVOnAdsSdkSplashListener() {
            @Override
            public void onSplashAdSuccessPresent() {
                Log.d(TAG, "___" + android.os.Process.myPid() + "___splash_onSplashAdSuccessPresent");
                Map<String, Object> result = new HashMap<>();
                result.put("event", "onSplashAdSuccessPresent");
                if (eventSink != null) {
                    eventSink.success(result);
                }
            }

            @Override
            public void onSplashAdSuccessLoad(String placementId) {
                Log.d(TAG, "___" + android.os.Process.myPid() + "___splash_onSplashAdSuccessLoad=" + placementId);
                Map<String, Object> result = new HashMap<>();
                result.put("event", "onSplashAdSuccessLoad");
                result.put("placementId", placementId);
                if (eventSink != null) {
                    eventSink.success(result);
                }
            }

            @Override
            public void onSplashAdFailToLoad(SVAdError svAdError, String placementId) {
                Log.d(TAG, "___" + android.os.Process.myPid() + "___splash_onSplashAdFailToLoad=" + svAdError.code + ":" + svAdError.msg + ":" + placementId);
                Map<String, Object> result = new HashMap<>();
                result.put("event", "onSplashAdFailToLoad");
                result.put("code", svAdError.code);
                result.put("msg", svAdError.msg);
                result.put("placementId", placementId);
                if (eventSink != null) {
                    eventSink.success(result);
                }
                // Destroyed after the event is sent, so a retry needs a fresh initAdsSdkSplash
                // call and not just loadAdOnly.
                destroySplashAd();
            }

            @Override
            public void onSplashAdClicked() {
                Log.d(TAG, "___" + android.os.Process.myPid() + "___splash_onSplashAdClicked");
                Map<String, Object> result = new HashMap<>();
                result.put("event", "onSplashAdClicked");
                if (eventSink != null) {
                    eventSink.success(result);
                }
            }

            @Override
            public void onSplashClosed() {
                Log.d(TAG, "___" + android.os.Process.myPid() + "___splash_onSplashClosed");
                Map<String, Object> result = new HashMap<>();
                result.put("event", "onSplashClosed");
                if (eventSink != null) {
                    eventSink.success(result);
                }
                // Closing also discards the instance; showing again requires initAdsSdkSplash
                // followed by a load.
                destroySplashAd();
            }
        });
    }

}
