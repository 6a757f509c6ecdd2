/*
 * Starts the Sigmob SDK for the mediation and converts bid results into that SDK's notice keys.
 * initializeADN gives the raw configuration to callInitBefore, then starts the SDK and reports
 * success or failure from the start callbacks. An exception thrown while starting is reported as
 * an init failure straight away. castBiddingInfo is a static helper that works apart from init.
 */
package com.quatatix.sigmob;

import android.content.Context;

import com.quatatix.vivasg.WindAdError;
import com.quatatix.vivasg.WindAds;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/** Network 9: starts the Sigmob SDK with the configured app id and key. */
public class SigAdapterProxy extends WMCustomAdapterProxy {
    /** Keys of the Sigmob SDK's bidding notices. */
    public static final String PRICE = "price", SECOND_PRICE = "second_price", LOSS_REASON = "loss_reason", WIN_ADN = "win_adn";

    @Override
    public void initializeADN(Context context, Map<String, Object> adConfiguration) {
        try {
            // The init-before hook receives the configuration map itself here, while the Kuaishou
            // proxy passes an SDK config builder.
            callInitBefore(adConfiguration);
            WindAds.start(context, (String) adConfiguration.get("appId"), (String) adConfiguration.get("appKey"), new WindAds.StartListener() {
                @Override
                public void onStartSuccess() {
                    callInitSuccess();
                }

                @Override
                public void onStartFailed(WindAdError error) {
                    // The failure keeps Sigmob's own error code and message.
                    callInitFail(error.getErrorCode(), error.getMessage());
                }
            });
        } catch (Throwable e) {
            // String.valueOf(e) gives the exception's class and message, so the text is never
            // null.
            callInitFail(WindMillError.ERROR_NETWORK_INIT_FAIL.getErrorCode(), String.valueOf(e));
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        // A fixed version string; it is not read from the SDK.
        return "1.0";
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public void notifyPrivacyStatusChange() {
    }

    /** The mediation's outward bid notice (WMBidUtil.getBidInfoToOut) in the Sigmob SDK's keys, prices as text. */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, ?> info) {
        Map<String, Object> out = new HashMap<>();
        // Null info yields an empty map, never null.
        if (info == null) return out;
        // Every value is text: a price of 150 becomes "150", and a missing price becomes "null".
        out.put(PRICE, String.valueOf(info.get("price")));
        // A win carries the second price. A loss carries the loss reason and the winning network
        // instead.
        if (isWin) {
            out.put(SECOND_PRICE, String.valueOf(info.get(WMBidUtil.SECOND_PRICE)));
        } else {
            out.put(LOSS_REASON, String.valueOf(info.get(WMBidUtil.LOSS_REASON)));
            out.put(WIN_ADN, String.valueOf(info.get(WMBidUtil.WIN_NETWORK)));
        }
        return out;
    }
}
