package com.quatatix.vivatb.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Bid notices. The session hands notifyBiddingResult a map with the keys below; getBidInfoToOut
 * turns it into the outward form the adapters convert for their SDK.
 */
public class WMBidUtil {
    /** Keys of the session's map. */
    public static final String WIN_PRICE = "winPrice", SECOND_PRICE = "secondPrice", WIN_NETWORK = "winNetworkId",
            LOSS_REASON = "lossReason", OWN_PRICE = "ownPrice";
    /** Loss reasons: 1 a higher bid won, 2 the ad came after the result. */
    public static final String LOSS_LOW_PRICE = "1", LOSS_LATE = "2";

    public static int parseInt(Object value) {
        return (int) Double.parseDouble(String.valueOf(value).trim());
    }

    public static long parseLong(Object value) {
        return (long) Double.parseDouble(String.valueOf(value).trim());
    }

    /**
     * A win gives the winning price ("price") and the highest losing one ("secondPrice"); a loss
     * gives the winning price, the winner's network ("winNetworkId") and the reason ("lossReason").
     */
    public static Map<String, Object> getBidInfoToOut(boolean isWin, Map<String, Object> info) {
        Map<String, Object> out = new HashMap<>();
        if (info == null) return out;
        out.put("isWin", isWin ? "1" : "0");
        out.put("price", info.get(WIN_PRICE));
        if (isWin) {
            out.put(SECOND_PRICE, info.get(SECOND_PRICE));
        } else {
            out.put(OWN_PRICE, info.get(OWN_PRICE));
            out.put(WIN_NETWORK, info.get(WIN_NETWORK));
            out.put(LOSS_REASON, info.get(LOSS_REASON));
        }
        return out;
    }

    /**
     * The notice for one channel: the outward map with the entries the session put under the
     * channel's id, or null when it put none.
     */
    @SuppressWarnings("unchecked")
    public static <T> Map<String, T> getBidInfoWithChannel(int channelId, boolean isWin, Map<String, Object> info, Map<String, ?> out) {
        Object own = info != null ? info.get(String.valueOf(channelId)) : null;
        if (!(own instanceof Map)) return null;
        Map<String, Object> merged = out != null ? new HashMap<>(out) : new HashMap<>();
        merged.putAll((Map<String, Object>) own);
        return (Map<String, T>) merged;
    }
}
