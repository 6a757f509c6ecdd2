package com.quatatix.gromore;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/** Network 22: starts the SDK with the configured app id; helpers its adapters share. */
public class GroAdapterProxy extends WMCustomAdapterProxy {
    private static Context appContext;

    @Override
    public void initializeADN(Context context, Map<String, Object> adConfiguration) {
        appContext = context.getApplicationContext();
        callInitBefore(adConfiguration);
        TTAdSdk.init(appContext, (String) adConfiguration.get("appId"), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                callInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                callInitFail(code, msg);
            }
        });
    }

    @Override
    public String getNetworkSdkVersion() {
        return "1.0";
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }

    /** The SDK's ad loader on the application context. */
    public static TTAdNative getTTAdNative() {
        return TTAdSdk.getAdManager().createAdNative(appContext);
    }

    /** The ad's request id for the media extra option, or null. */
    public static Map<String, Object> getRequestId(Map<String, Object> mediaExtra) {
        if (mediaExtra == null || mediaExtra.get("request_id") == null) {
            return null;
        }
        Map<String, Object> option = new HashMap<>();
        option.put("request_id", mediaExtra.get("request_id"));
        return option;
    }

    /** The SDK's error message as the external error code, or null without one. */
    public static String getReason(String message) {
        return message;
    }

    /**
     * The bid notice in the SDK's terms: a win pays the second price (or the winning one), a loss
     * gives the winning price, the reason and the winner's network.
     */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, Object> out) {
        Map<String, Object> info = new HashMap<>();
        if (isWin) {
            Object second = out.get(WMBidUtil.SECOND_PRICE);
            info.put("auctionBidToWin", second != null ? second : out.get("price"));
        } else {
            info.put("auctionPrice", out.get("price"));
            info.put("lossReason", out.get(WMBidUtil.LOSS_REASON));
            info.put("winBidder", out.get(WMBidUtil.WIN_NETWORK));
        }
        return info;
    }
}
