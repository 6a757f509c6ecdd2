/*
 * Wraps the WindMillAd handle in a process-wide singleton, passing setters through to it and
 * holding a few flags of its own that only take effect when startWithAppId runs. startWithAppId
 * checks the app id, may add an extra network init config, and starts the underlying SDK with the
 * id mapped by AppIds.forMediation. It then applies the multi-process flag, installs a network
 * init listener, and requests the remote SDK config. The setInitFor methods save strings to the
 * "Ads_Init_sv" preferences file. destroy drops the wrapper so the next sharedAds call builds a
 * fresh one.
 */
package com.cyronor.openads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cyronor.libs.a.AdPreloader;
import com.cyronor.libs.b.AppIds;
import com.cyronor.libs.b.SdkLog;
import com.cyronor.libs.http.SdkConfigRequest;
import com.cyronor.openads.core.SVAdManger;
import com.cyronor.openads.domain.SVPrevDto;
import com.cyronor.openads.listener.OnAdsSdkListener;
import com.kwad.sdk.api.SdkConfig;
import com.quatatix.vivatb.WMNetworkConfig;
import com.quatatix.vivatb.WMNetworkInitListener;
import com.quatatix.vivatb.WindMillAd;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SVAdsSdk {
    private static final String TAG = "SV-log";
    /**
     * Static and null until onNetworkInitBefore fires for adnId 19; destroy does not clear it, so
     * it outlives the wrapper.
     */
    public static SdkConfig.Builder ksSdkConfigBuilder;
    /**
     * volatile lets the unlocked null check in sharedAds see a fully built instance.
     */
    private static volatile SVAdsSdk mInstance;
    private WindMillAd ads;
    private boolean debug;
    private WindMillAd.WindMillAdInitListener listener;
    /**
     * Read only inside startWithAppId, so it must be set before that call to take effect.
     */
    private boolean multiProcess;

    private SVAdsSdk() {
    }

    /**
     * mInstance is nulled first, so it is cleared even if the reflection below fails. Any
     * reflection exception is printed and swallowed. The debug, multiProcess and listener values
     * are lost with the old wrapper.
     */
    public static void destroy() {
        try {
            mInstance = null;
            // Clears the WindMillAd singleton field so a new instance is created next time
            Field field = WindMillAd.class.getDeclaredField("a");
            field.setAccessible(true);
            // The target is null because the field is static.
            field.set(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static SVAdsSdk sharedAds() {
        if (mInstance == null) {
            // The WindMillAd handle is set before the instance is published, so callers never get
            // a wrapper whose ads is null.
            synchronized (SVAdsSdk.class) {
                if (mInstance == null) {
                    SVAdsSdk sdk = new SVAdsSdk();
                    sdk.ads = WindMillAd.sharedAds();
                    mInstance = sdk;
                }
            }
        }
        return mInstance;
    }

    public void setAdult(boolean isAdult) {
        ads.setAdult(isAdult);
    }

    /**
     * The flag goes to three places. startWithAppId reads the SVAdManger copy, not this.debug,
     * when it reports an empty app id.
     */
    public void setDebugEnable(boolean debugEnable) {
        this.debug = debugEnable;
        SVAdManger.getInstance().debug = debug;
        ads.setDebugEnable(debugEnable);
    }

    public void setLocalAdsStrategyAssetPath(Context context, String strategyAssetPath) {
        ads.setLocalStrategyAssetPath(context, strategyAssetPath);
    }

    public void setPersonalizedAdvertisingOn(boolean isPersonalizedAdvertisingOn) {
        ads.setPersonalizedAdvertisingOn(isPersonalizedAdvertisingOn);
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.multiProcess = supportMultiProcess;
    }

    /**
     * Read at start time to pick which startWithAppId overload of ads is called; setting it
     * afterwards changes nothing.
     */
    public void setWindMillAdInitListener(WindMillAd.WindMillAdInitListener listener) {
        this.listener = listener;
    }


    /**
     * With a null context this returns silently and saves nothing. commit() writes synchronously
     * on the calling thread, and its boolean result is ignored.
     */
    public void setInitForGdt(Application context, String InitForGdt) {
        if (context == null) {
            return;
        }
        Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_setInitForGdt=" + InitForGdt);
        SharedPreferences prefs = context.getSharedPreferences("Ads_Init_sv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("InitForGdt", InitForGdt);
        editor.commit();
    }

    /**
     * Same pattern as setInitForGdt, stored under the key "InitForGromore".
     */
    public void setInitForGromore(Application context, String InitForGromore) {
        if (context == null) {
            return;
        }
        Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_setInitForGromore=" + InitForGromore);
        SharedPreferences prefs = context.getSharedPreferences("Ads_Init_sv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("InitForGromore", InitForGromore);
        editor.commit();
    }

    /**
     * Same pattern, stored under the key "InitForKuaishou".
     */
    public void setInitForKuaishou(Application context, String InitForKuaishou) {
        if (context == null) {
            return;
        }
        Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_setInitForKuaishou=" + InitForKuaishou);
        SharedPreferences prefs = context.getSharedPreferences("Ads_Init_sv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("InitForKuaishou", InitForKuaishou);
        editor.commit();
    }

    /**
     * Same pattern, stored under the key "InitForPangle".
     */
    public void setInitForPangle(Application context, String InitForPangle) {
        if (context == null) {
            return;
        }
        Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_setInitForPangle=" + InitForPangle);
        SharedPreferences prefs = context.getSharedPreferences("Ads_Init_sv", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("InitForPangle", InitForPangle);
        editor.commit();
    }


    public void startWithAppId(Application context, String appId) {
        // Passes no appId22 and no listener, so the network 22 config is skipped and no success
        // callback is relayed.
        startWithAppId(context, appId, null, null);
    }

    public void startWithAppId(Application context, String appId, String appId22, final OnAdsSdkListener onAdsSdkListener) {
        // Covers both null and "". It returns before any SDK call, logging only when SVAdManger
        // debug is on.
        if (TextUtils.isEmpty(appId)) {
            if (SVAdManger.getInstance().debug) {
                Log.d(TAG, "[S] SDK初始化失败：请检查应用id是否为空");
            }
            return;
        }
        Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_startWithAppId=" + appId);
        Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_startWithAppId22=" + appId22);

        // Both are required. A non-empty appId22 with a null listener is ignored, and no config is
        // set ahead of the start call below.
        if (onAdsSdkListener != null && !TextUtils.isEmpty(appId22)) {
            // Registers the given app id for network 22 before the SDK starts
            WMNetworkConfig.Builder netWorkConfig = new WMNetworkConfig.Builder()
                    .addInitConfig(new WMNetworkConfig.WMAdnInit() {
                        @Override
                        public int getAdnId() {
                            return 22;
                        }

                        @Override
                        public String getAppId() {
                            return appId22;
                        }

                        @Override
                        public String getAppKey() {
                            return "";
                        }
                    });
            ads.setInitNetworkConfig(netWorkConfig.build());
        }

        if (listener == null) {
            // Both start paths use the id as AppIds.forMediation hands it on, as does the config request below.
            ads.startWithAppId(context, AppIds.forMediation(appId));
        } else {
            ads.startWithAppId(context, AppIds.forMediation(appId), listener);
        }
        // This is applied after the start call, so the flag must already be stored by
        // setSupportMultiProcess.
        ads.setSupportMultiProcess(multiProcess);

        ads.sharedAds().setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int adnId, Object object) {
                Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_onNetworkInitBefore=" + adnId + ":" + object);

                // The cast assumes the object for this id is a SdkConfig.Builder; any other type
                // would throw here inside the callback.
                if (adnId == 19) {
                    /**快手sdk初始化参数**/
                    SVAdsSdk.ksSdkConfigBuilder = ((SdkConfig.Builder) object);
                }

            }

            @Override
            public void onNetworkInitSuccess(int adnId) {
                Log.d("SV######TAG", "___" + android.os.Process.myPid() + "___SVAdsSdk_Init_onNetworkInitSuccess=" + adnId);
                // The caller's listener hears about adnId 22 only, and only on success.
                if (onAdsSdkListener != null && adnId == 22) {
                    onAdsSdkListener.onNetworkInitBefore22();
                }
            }

            @Override
            public void onNetworkInitFailed(int adnId, int errCode, String errMsg) {

            }
        });


        HashMap<String, Object> params = new HashMap<>();
        // This holds the same mapped id that was given to ads.startWithAppId above.
        params.put("appId", AppIds.forMediation(appId));
        try {
            Log.i(TAG, "SDK init: ");
            // The first catch takes ordinary exceptions and the second takes Errors, so nothing
            // thrown here escapes startWithAppId.
            SdkConfigRequest.fetch(SVStorage.getInstance(), params);
        } catch (Exception e) {
            Log.i(TAG, "SDK config error: " + e.getMessage());
            SdkLog.log("SDK config error: " + e.getMessage());
        } catch (Throwable e) {
            Log.i(TAG, "#######SDK onError: " + e.getMessage());
            SdkLog.log("#######SDK onError: " + e.getMessage());
        }

    }

    /**
     * Hands preloading to AdPreloader. An Exception is logged through SdkLog and swallowed, while
     * an Error is not caught and still propagates.
     */
    public void startAdPreviously(Activity context, SVPrevDto prevDto) {
        try {
            AdPreloader.getInstance().preload(prevDto, context);
        } catch (Exception e) {
            SdkLog.log("SDK previously error: " + e.getMessage());
        }

    }

}
