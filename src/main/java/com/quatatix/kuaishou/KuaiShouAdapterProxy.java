package com.quatatix.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.quatatix.vivatb.WindMillAd;
import com.quatatix.vivatb.WindMillError;
import com.quatatix.vivatb.base.WMBidUtil;
import com.quatatix.vivatb.custom.WMCustomAdapterProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Network 19. The SDK's SdkConfig.Builder goes to callInitBefore first, so an init listener can
 * change the settings before the SDK starts with them.
 */
public class KuaiShouAdapterProxy extends WMCustomAdapterProxy {
    @Override
    public void initializeADN(Context context, Map<String, Object> adConfiguration) {
        try {
            SdkConfig.Builder builder = new SdkConfig.Builder().appId((String) adConfiguration.get("appId"))
                    .debug(WindMillAd.sharedAds().isDebugEnable());
            callInitBefore(builder);
            notifyPrivacyStatusChange();
            if (KsAdSDK.init(context, builder.build())) {
                callInitSuccess();
            } else {
                callInitFail(WindMillError.ERROR_NETWORK_INIT_FAIL.getErrorCode(), "ks init failed");
            }
        } catch (Throwable e) {
            callInitFail(WindMillError.ERROR_NETWORK_INIT_FAIL.getErrorCode(), "ks init error " + e.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return KsAdSDK.getSDKVersion();
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 1;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        KsAdSDK.setPersonalRecommend(WindMillAd.sharedAds().isPersonalizedAdvertisingOn());
    }

    /** The ad's request id (from its media extra info) under "request_id", or null without one. */
    public static Map<String, Object> getRequestId(Map<String, Object> mediaExtraInfo) {
        if (mediaExtraInfo == null || mediaExtraInfo.get("requestId") == null) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", mediaExtraInfo.get("requestId"));
        return info;
    }

    /**
     * The bid notice in the SDK's terms: a win gives bidEcpm (the winning price) and lossBidEcpm
     * (the highest losing one); a loss gives the reason code (2 a higher bid won, 3 too late) and
     * an AdExposureFailedReason with the winning price and network.
     */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, Object> biddingInfo) {
        Map<String, Object> info = new HashMap<>();
        Object price = biddingInfo.get("price");
        if (isWin) {
            info.put("bidEcpm", price);
            info.put("lossBidEcpm", biddingInfo.get(WMBidUtil.SECOND_PRICE));
            return info;
        }
        Object reason = biddingInfo.get(WMBidUtil.LOSS_REASON);
        if (reason != null) {
            info.put("adExposureFailedReasonCode", WMBidUtil.LOSS_LATE.equals(reason) ? 3 : 2);
        }
        AdExposureFailedReason failedReason = new AdExposureFailedReason().setAdnName(String.valueOf(biddingInfo.get(WMBidUtil.WIN_NETWORK)));
        if (price != null) {
            failedReason.setWinEcpm(WMBidUtil.parseInt(price));
        }
        info.put("adExposureFailedReason", failedReason);
        return info;
    }
}
