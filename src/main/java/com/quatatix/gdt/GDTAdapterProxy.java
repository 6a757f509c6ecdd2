/*
 * Starts the GDT SDK for the mediation and reports the outcome through callInitBefore,
 * callInitSuccess and callInitFail. Static helpers turn the mediation's bid notice into the SDK's
 * keys and pull a detail code out of SDK error messages. Initialization is asynchronous: success
 * or failure arrives later through the SDK listener, while a throw during setup is reported at
 * once.
 */
package com.quatatix.gdt;

import android.content.Context;

import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.qq.e.comm.managers.GdtSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Network 16: starts the GDT SDK with the configured app id. */
public class GDTAdapterProxy extends WMCustomAdapterProxy {
    /** Keys of the GDT SDK's bidding notices. */
    public static final String WIN_PRICE = "win_price", SECOND_PRICE = "second_price", LOSS_REASON = "loss_reason", WINNER = "winner_network";
    /**
     * Matches "detail code:" with an optional space and captures the digits; find() takes the
     * first match anywhere in the message.
     */
    private static final Pattern DETAIL_CODE = Pattern.compile("detail code: ?(\\d+)");

    @Override
    public void initializeADN(Context context, Map<String, Object> adConfiguration) {
        try {
            callInitBefore(adConfiguration);
            // The app id must be a String in the configuration; any other type makes the cast
            // throw, and the catch turns that into an init failure.
            GdtSdk.init(context, (String) adConfiguration.get("appId"), new GdtSdk.InitListener() {
                @Override
                public void onSuccess() {
                    callInitSuccess();
                }

                @Override
                public void onFail(AdError error) {
                    callInitFail(error.getErrorCode(), error.getErrorMsg());
                }
            });
        } catch (Throwable e) {
            // Any throwable, including one from a missing SDK class, is reported with the generic
            // network init error code and the throwable's text.
            callInitFail(WindMillError.ERROR_NETWORK_INIT_FAIL.getErrorCode(), String.valueOf(e));
        }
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

    /** The mediation's outward bid notice (WMBidUtil.getBidInfoToOut) in the GDT SDK's keys, prices as whole numbers. */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, ?> info) {
        Map<String, Object> out = new HashMap<>();
        // A null info gives an empty map rather than null, so callers can pass the result straight
        // on.
        if (info == null) return out;
        out.put(WIN_PRICE, toInt(info.get("price")));
        if (isWin) {
            out.put(SECOND_PRICE, toInt(info.get(WMBidUtil.SECOND_PRICE)));
        } else {
            out.put(LOSS_REASON, toInt(info.get(WMBidUtil.LOSS_REASON)));
            out.put(WINNER, toInt(info.get(WMBidUtil.WIN_NETWORK)));
        }
        return out;
    }

    private static int toInt(Object value) {
        // Null or unparseable values become 0; for example "abc" gives 0 instead of an exception.
        try {
            return value != null ? WMBidUtil.parseInt(value) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The detail code a GDT error message carries ("..., detail code: N"), or null. */
    public static String getDetailCode(String errorMsg) {
        Matcher m = errorMsg != null ? DETAIL_CODE.matcher(errorMsg) : null;
        return m != null && m.find() ? m.group(1) : null;
    }
}
