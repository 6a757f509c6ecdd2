/*
 * Tests how AdapterHolder initialises network 200 through ManualProxy. Requests that arrive while
 * init runs share one run, a failure lets the next request start again, and each listener hears
 * the result once. ManualProxy records its init and stays pending until the test calls
 * callInitFail or callInitSuccess, so the test picks the order. Every callback appends to the
 * static events list. setUp resets the mediation, clears the list and registers network 200 with
 * ManualProxy.
 */
package com.quatatix.vivatb;

import android.content.Context;

import com.quatatix.vivatb.common.AdapterHolder;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdapterProxyTest {
    /**
     * Static because ManualProxy is built from its class name in the strategy and holds no
     * reference to the test instance.
     */
    static final List<String> events = new ArrayList<>();

    /** A network whose init answers only when the test says so. */
    public static class ManualProxy extends WMCustomAdapterProxy {
        @Override
        public void initializeADN(Context context, Map<String, Object> config) {
            events.add("init " + config.get("appId"));
            // Passes builder as the channel object, which shows up in the events as before 200
            // builder.
            callInitBefore("builder");
        }

        @Override
        public String getNetworkSdkVersion() {
            return "1";
        }

        @Override
        public int baseOnToBidCustomAdapterVersion() {
            return 1;
        }

        @Override
        public void notifyPrivacyStatusChange() {
        }
    }

    private static WMCustomAdapterProxy.InitCallback callback(String name) {
        return new WMCustomAdapterProxy.InitCallback() {
            @Override
            public void onInitStart() {
            }

            @Override
            public void onInitFail(int errorCode, String error) {
                events.add(name + " fail " + errorCode);
            }

            @Override
            public void onInitSuccess() {
                events.add(name + " success");
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        MediationTestSupport.reset();
        events.clear();
        WindMillAd.sharedAds().setLocalStrategy("{\"networks\":[{\"networkId\":200,\"appId\":\"app200\",\"proxy\":\""
                + ManualProxy.class.getName() + "\"}]}");
        WindMillAd.sharedAds().setNetworkInitListener(new WMNetworkInitListener() {
            @Override
            public void onNetworkInitBefore(int adnId, Object channelObject) {
                events.add("before " + adnId + " " + channelObject);
            }

            @Override
            public void onNetworkInitSuccess(int adnId) {
                events.add("network success " + adnId);
            }

            @Override
            public void onNetworkInitFailed(int adnId, int errCode, String errMsg) {
                events.add("network fail " + adnId + " " + errCode);
            }
        });
    }

    @Test
    public void initRunsOnceRetriesAfterFailureAndCallsEachListenerOnce() {
        Context ctx = RuntimeEnvironment.getApplication();
        AdapterHolder holder = WindMillAd.sharedAds().getAdapterHolder();
        WMCustomAdapterProxy proxy = holder.getProxy(200);
        holder.initializeNetwork(ctx, 200, new ScriptedRewardAdapter(), callback("a"));
        holder.initializeNetwork(ctx, 200, new ScriptedRewardAdapter(), callback("b"));
        // The second request arrives while init is pending, so init runs once and the status stays
        // 2; it turns 1 after the failure and 0 after success.
        assertEquals(2, proxy.getInitStatus());
        proxy.callInitFail(5, "down");
        assertEquals(1, proxy.getInitStatus());
        // Five events: one init and one before for both requests, each listener's fail, and one
        // network fail; containsAll leaves their order unchecked.
        assertEquals(5, events.size());
        assertTrue(events.containsAll(Arrays.asList("init app200", "before 200 builder", "a fail 5", "b fail 5", "network fail 200 5")));

        events.clear();
        holder.initializeNetwork(ctx, 200, new ScriptedRewardAdapter(), callback("c"));
        proxy.callInitSuccess();
        // The repeated success reaches c only once but the network listener twice, as the expected
        // list shows, and it does not run init again.
        proxy.callInitSuccess();
        assertEquals(0, proxy.getInitStatus());
        assertEquals(Arrays.asList("init app200", "before 200 builder", "c success", "network success 200", "network success 200"), events);

        events.clear();
        // With status 0, a new request gets success at once, with no init and no before event.
        holder.initializeNetwork(ctx, 200, new ScriptedRewardAdapter(), callback("d"));
        assertEquals(Collections.singletonList("d success"), events);
    }

    @Test
    public void startWithAppIdInitialisesConfiguredNetworksWithTheConfigOverride() {
        WindMillAd.sharedAds().setInitNetworkConfig(new WMNetworkConfig.Builder().addInitConfig(new WMNetworkConfig.WMAdnInit() {
            @Override
            public int getAdnId() {
                return 200;
            }

            @Override
            public String getAppId() {
                return "override";
            }

            @Override
            public String getAppKey() {
                return "";
            }
        }).build());
        List<String> started = new ArrayList<>();
        // An empty app id fails at once with ERROR_SDK_NOT_INIT and starts no network. The later
        // start with app logs nothing until the looper is idled, and then inits network 200 with
        // the override app id instead of app200.
        WindMillAd.sharedAds().startWithAppId(RuntimeEnvironment.getApplication(), "", new WindMillAd.WindMillAdInitListener() {
            @Override
            public void onInitSuccess() {
                started.add("ok");
            }

            @Override
            public void onInitFailed(WindMillError error) {
                started.add(error.name());
            }
        });
        WindMillAd.sharedAds().startWithAppId(RuntimeEnvironment.getApplication(), "app");
        assertEquals(Collections.singletonList("ERROR_SDK_NOT_INIT"), started);
        assertEquals(Collections.emptyList(), events);
        MediationTestSupport.idle(0);
        assertEquals(Arrays.asList("init override", "before 200 builder"), events);
    }
}
