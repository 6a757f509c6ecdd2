/*
 * Holds the process-wide mediation state: the global settings, the adapter holder with its network
 * configurations, the placements read from a strategy document, and the preloaded load sessions.
 * The strategy must be set before the init that startWithAppId posts runs, because that task
 * starts only the networks registered by then. The placements and preloaded maps each have their
 * own lock. setPersonalizedAdvertisingOn stores the flag and then tells the networks whose init
 * status is 0.
 */
package com.quatatix.vivatb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.common.AdapterHolder;
import com.quatatix.vivatb.strategy.LoadSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The mediation's entry: settings, network init and the placements of the local strategy asset
 * (see README, "Mediation", for its format).
 */
public class WindMillAd {
    private static WindMillAd a;

    private Context context;
    private String appId;
    private boolean adult;
    private boolean debugEnable;
    /**
     * Personalized ads stay on until setPersonalizedAdvertisingOn turns them off.
     */
    private boolean personalizedAdvertisingOn = true;
    private boolean supportMultiProcess;
    private WMNetworkConfig initNetworkConfig;
    private WMNetworkInitListener networkInitListener;
    private final AdapterHolder adapterHolder = new AdapterHolder();
    /**
     * Placement JSON keyed by placement id; a later strategy that uses the same id replaces the
     * entry.
     */
    private final Map<String, JSONObject> placements = new HashMap<>();
    /**
     * Holds at most one waiting session per placement; putting a second session replaces the
     * first.
     */
    private final Map<String, LoadSession> preloaded = new HashMap<>();

    public static WindMillAd sharedAds() {
        if (a == null) {
            synchronized (WindMillAd.class) {
                if (a == null) a = new WindMillAd();
            }
        }
        return a;
    }

    public boolean startWithAppId(Context context, String appId) {
        return startWithAppId(context, appId, null);
    }

    /** Keeps the app id and starts every configured network's init (posted to the main thread); false for an empty id. */
    public boolean startWithAppId(Context context, String appId, WindMillAdInitListener listener) {
        // A null context or an empty id fails at once: the listener gets ERROR_SDK_NOT_INIT and no
        // network is started.
        if (context == null || TextUtils.isEmpty(appId)) {
            WMLogUtil.e("startWithAppId: empty app id or context");
            if (listener != null) listener.onInitFailed(WindMillError.ERROR_SDK_NOT_INIT);
            return false;
        }
        // Keeps the application context when there is one, so a short-lived Activity passed in is
        // not the context that stays stored.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        // Posted, so a network-init listener set right after this call hears every network.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Takes a snapshot of the config keys, which are network ids as strings; for example
            // "19" is parsed to 19. Only networks registered by the time this task runs are
            // started.
            for (Object id : adapterHolder.getAdConfigMap().keySet().toArray()) {
                adapterHolder.initializeNetwork(this.context, Integer.parseInt((String) id), null, null);
            }
        });
        WMLogUtil.i("WindMillAd started: " + appId);
        // The listener hears success before, and regardless of, each network's own init result.
        if (listener != null) listener.onInitSuccess();
        return true;
    }

    /** Reads the placements and networks of a JSON asset. */
    public void setLocalStrategyAssetPath(Context context, String strategyAssetPath) {
        try (InputStream in = context.getAssets().open(strategyAssetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns no more bytes.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            // The bytes are decoded as UTF-8, and a malformed document throws JSONException into
            // the catch below.
            setLocalStrategy(out.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure is only logged, whether the asset is missing or the JSON is bad.
            // Networks and placements added before the error stay registered.
            WMLogUtil.e("strategy asset " + strategyAssetPath + " not read: " + e);
        }
    }

    /** Adds the placements and networks of a strategy document (the asset's format). */
    public void setLocalStrategy(String json) throws org.json.JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray networks = root.optJSONArray("networks");
        // A missing networks or placements array is skipped. An entry without networkId makes
        // getInt throw and stops the parse, but entries already added stay.
        for (int i = 0; networks != null && i < networks.length(); i++) {
            JSONObject n = networks.getJSONObject(i);
            Map<String, Object> config = new HashMap<>();
            config.put("proxy", n.optString("proxy"));
            config.put("appId", n.optString("appId"));
            config.put("appKey", n.optString("appKey"));
            adapterHolder.addNetwork(n.getInt("networkId"), config);
        }
        JSONArray list = root.optJSONArray("placements");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            // Only the placement map is locked; networks go to the adapter holder outside this
            // lock.
            synchronized (placements) {
                placements.put(p.getString("placementId"), p);
            }
        }
    }

    public JSONObject getPlacement(String placementId) {
        synchronized (placements) {
            return placements.get(placementId);
        }
    }

    /** A preloaded session keeps its ready ad here until a load of the same placement takes it. */
    public void putPreloaded(String placementId, LoadSession session) {
        synchronized (preloaded) {
            preloaded.put(placementId, session);
        }
    }

    /**
     * Removes the session as it returns it, so each preloaded session is handed out at most once;
     * returns null when none is waiting.
     */
    public LoadSession takePreloaded(String placementId) {
        synchronized (preloaded) {
            return preloaded.remove(placementId);
        }
    }

    public AdapterHolder getAdapterHolder() {
        return adapterHolder;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        this.personalizedAdvertisingOn = on;
        // The flag is stored first, so a proxy that reads it in notifyPrivacyStatusChange sees the
        // new value. Only proxies whose getInitStatus is 0 are notified.
        for (Object id : adapterHolder.getAdConfigMap().keySet().toArray()) {
            com.quatatix.vivatb.custom.WMCustomAdapterProxy proxy = adapterHolder.getProxy(Integer.parseInt((String) id));
            if (proxy != null && proxy.getInitStatus() == 0) proxy.notifyPrivacyStatusChange();
        }
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public void setInitNetworkConfig(WMNetworkConfig config) {
        this.initNetworkConfig = config;
    }

    public WMNetworkConfig getInitNetworkConfig() {
        return initNetworkConfig;
    }

    public WMNetworkInitListener getNetworkInitListener() {
        return networkInitListener;
    }

    public void setNetworkInitListener(WMNetworkInitListener listener) {
        this.networkInitListener = listener;
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(WindMillError error);
    }
}
