package com.quatatix.vivatb.common;

import android.content.Context;
import android.text.TextUtils;

import com.quatatix.vivatb.WMNetworkConfig;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.base.WMLogUtil;
import com.quatatix.vivatb.WindMillAdRequest;
import com.quatatix.vivatb.custom.Native2OtherManger;
import com.quatatix.vivatb.custom.WMAdBaseAdapter;
import com.quatatix.vivatb.custom.WMCustomNativeAdapter;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.strategy.AdStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * The configured networks (id, proxy class, app id and key), their proxies, and the adapters
 * made from the strategies' adapter class names.
 */
public class AdapterHolder {
    private final HashMap<String, Map<String, Object>> adConfigMap = new HashMap<>();
    private final Map<Integer, WMCustomAdapterProxy> proxies = new HashMap<>();

    /** Network id (as text) to its config: "proxy", "appId", "appKey". */
    public HashMap getAdConfigMap() {
        return adConfigMap;
    }

    public synchronized void addNetwork(int networkId, Map<String, Object> config) {
        adConfigMap.put(String.valueOf(networkId), new HashMap<>(config));
    }

    /** The network's proxy, made once from its class; null when it has none. */
    public synchronized WMCustomAdapterProxy getProxy(int networkId) {
        WMCustomAdapterProxy proxy = proxies.get(networkId);
        Map<String, Object> config = adConfigMap.get(String.valueOf(networkId));
        if (proxy == null && config != null && !TextUtils.isEmpty((CharSequence) config.get("proxy"))) {
            try {
                proxy = (WMCustomAdapterProxy) Class.forName((String) config.get("proxy")).getDeclaredConstructor().newInstance();
                proxies.put(networkId, proxy);
            } catch (Throwable e) {
                WMLogUtil.e("proxy of network " + networkId + " not made: " + e);
            }
        }
        return proxy;
    }

    /** The init config handed to the proxy: the asset's, with WMNetworkConfig's app id and key over it. */
    public synchronized Map<String, Object> getInitConfig(int networkId) {
        Map<String, Object> config = new HashMap<>();
        Map<String, Object> own = adConfigMap.get(String.valueOf(networkId));
        if (own != null) config.putAll(own);
        WindMillAd ads = WindMillAd.sharedAds();
        WMNetworkConfig networkConfig = ads.getInitNetworkConfig();
        if (networkConfig != null) {
            for (WMNetworkConfig.WMAdnInit init : networkConfig.getInitConfigs()) {
                if (init.getAdnId() == networkId) {
                    config.put("appId", init.getAppId());
                    config.put("appKey", init.getAppKey());
                }
            }
        }
        config.put("adult", ads.isAdult());
        config.put("personalized", ads.isPersonalizedAdvertisingOn());
        return config;
    }

    /**
     * Starts the network's init unless it succeeded already (a failed one is tried again); the
     * callback hears the result. A network without a proxy counts as ready.
     */
    public void initializeNetwork(Context context, int networkId, WMAdBaseAdapter adapter, WMCustomAdapterProxy.InitCallback callback) {
        WMCustomAdapterProxy proxy = getProxy(networkId);
        if (proxy == null || proxy.getInitStatus() == 0) {
            if (callback != null) callback.onInitSuccess();
            return;
        }
        if (adapter != null && callback != null) proxy.addInitListener(adapter, callback);
        proxy.initializeInnerADN(context, getInitConfig(networkId), networkId, callback);
    }

    /**
     * A new adapter of the strategy's class, or null when it can't be made. A native adapter with a
     * sub type serves a placement of another type through Native2OtherManger.
     */
    public WMAdBaseAdapter createAdapter(AdStrategy strategy, int adType) {
        try {
            WMAdBaseAdapter adapter = (WMAdBaseAdapter) Class.forName(strategy.getAdapterClass()).getDeclaredConstructor().newInstance();
            if (adapter instanceof WMCustomNativeAdapter && strategy.getSubType() > 0 && adType != WindMillAdRequest.NATIVE) {
                return Native2OtherManger.wrap((WMCustomNativeAdapter) adapter, strategy.getSubType());
            }
            return adapter;
        } catch (Throwable e) {
            WMLogUtil.e("adapter " + strategy.getAdapterClass() + " not made: " + e);
            return null;
        }
    }
}
