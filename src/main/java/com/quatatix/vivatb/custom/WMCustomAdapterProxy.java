/*
 * Base for a network's init step, with a small state machine in initStatus: -1 not started, 2
 * running, 0 succeeded, 1 failed. initializeInnerADN moves from -1 or 1 to 2 and calls the
 * subclass's initializeADN. The subclass then calls callInitSuccess or callInitFail, which set the
 * final state, notify and clear the adapters registered through addInitListener, and then tell the
 * SDK-wide network init listener. Starting is guarded by this object's lock, and listener changes
 * by the listener map's lock.
 */
package com.quatatix.vivatb.custom;

import android.content.Context;

import com.quatatix.vivatb.WMNetworkInitListener;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.base.WMLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class WMCustomAdapterProxy {

    /**
     * Set when an init starts; until then it is 0, which is what callInitBefore and the result
     * callbacks would report.
     */
    private int networkId;

    /**
     * Start time of the latest init, used only to log how long a successful init took.
     */
    protected long initStartTime = 0;

    /**
     * Tells the SDK-wide listener, if one is set, that init is about to run with the given channel
     * object.
     */
    public void callInitBefore(Object channelObject) {
        WMNetworkInitListener listener = WindMillAd.sharedAds().getNetworkInitListener();
        if (listener != null) {
            listener.onNetworkInitBefore(networkId, channelObject);
        }
    }

    public final void callInitSuccess(){
        try {
            synchronized (initListeners) {
                initStatus = 0;
                if(initListeners.size()>0){
                    // A snapshot is iterated, so a callback that changes the map cannot break the
                    // loop, and one throwing callback does not stop the rest.
                    for (InitCallback callback : new CopyOnWriteArrayList<>(initListeners.values())) {
                        if(callback!=null) {
                            WMLogUtil.i("---callInitSuccess: " + getClass().getSimpleName() + " "+ (System.currentTimeMillis() - initStartTime));
                            try {
                                callback.onInitSuccess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Cleared after notifying, so each registered callback hears an init outcome
                    // at most once.
                    initListeners.clear();
                }
            }
            // Called outside the listener lock, after every adapter callback has run.
            WMNetworkInitListener listener = WindMillAd.sharedAds().getNetworkInitListener();
            if (listener != null) {
                listener.onNetworkInitSuccess(networkId);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void callInitFail(int errorCode, String error){
        try {
            synchronized (initListeners) {
                initStatus = 1;
                if(initListeners.size()>0) {

                    for (InitCallback callback : new CopyOnWriteArrayList<>(initListeners.values())) {
                        if(callback!=null) {
                            try {
                                callback.onInitFail(errorCode,error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Same clearing as on success, so a later retry needs fresh registrations.
                    initListeners.clear();
                }
            }
            WMNetworkInitListener listener = WindMillAd.sharedAds().getNetworkInitListener();
            if (listener != null) {
                listener.onNetworkInitFailed(networkId, errorCode, error);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public abstract void initializeADN(Context context, Map<String, Object> adConfiguration);

    public void initializeInnerADN(Context context, Map<String, Object> adConfiguration, int networkId) {

        synchronized(this) {
            initializeInnerADN(context, adConfiguration, networkId, null);

        }
    }

    /**
     * initCallback only receives onInitStart here; to hear the outcome it must also be registered
     * with addInitListener. A call while init is running or after success does nothing, not even
     * onInitStart.
     */
    public void initializeInnerADN(Context context, Map<String, Object> adConfiguration, int networkId, InitCallback initCallback) {

        synchronized(this) {
            // Only start when not initialized yet or a previous attempt failed
            if (getInitStatus() == -1 || getInitStatus() == 1) {
                // Set before initializeADN so another start during that call is refused; a success
                // or failure reported inside initializeADN overwrites it.
                initStatus = 2;
                this.networkId = networkId;
                this.initStartTime = System.currentTimeMillis();
                if(initCallback!=null){
                    initCallback.onInitStart();
                }
                initializeADN(context, adConfiguration);
            }
        }
    }

    public String getChannelAppId() {
        return "";
    }
    public String getAdapterPluginVersion() {
        return "-1";
    }
    public int getAdapterSdkVersion() {
        return 0;
    }

    public abstract String getNetworkSdkVersion();
    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract void notifyPrivacyStatusChange();

    public Map<String, String> getBiddingToken(Context context,Map<String, Object> adConfiguration, Map<String, Object> extra){
        return null;
    }

    /**
     * volatile so getInitStatus can read it without taking either lock.
     */
    private volatile int initStatus = -1;

    /**
     * Returns to not started, so the next initializeInnerADN runs init again, even after a
     * success.
     */
    public void reSetInitStatus(){
        synchronized(this) {
            initStatus = -1;

        }
    }
    public int getInitStatus(){
        return initStatus;
    }

    /**
     * Keyed by adapter, so a second add for the same adapter replaces its callback.
     */
    public final Map<WMAdBaseAdapter, InitCallback> initListeners = new HashMap<>();


    public final void addInitListener(WMAdBaseAdapter adapter, InitCallback initListener) {
        try {
            synchronized (initListeners) {
                initListeners.put(adapter, initListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public final void removeInitListener(WMAdBaseAdapter adapter) {
        try {
            synchronized (initListeners) {
                if(initListeners.containsKey(adapter)) {
                    initListeners.remove(adapter);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public interface InitCallback {
        void onInitStart();
        void onInitFail(int errorCode, String error);
        void onInitSuccess();
    }

}
