/*
 * Fetches one page of a named list from the content service and turns each failure into a
 * PageList.LoadError.
 */
package com.kwad.components.ct.request;

import android.content.Context;

import com.kwad.sdk.core.network.NetworkErrorCode;
import com.kwad.sdk.lib.pagelist.PageList;
import com.kwad.sdk.utils.NetworkUtils;

import org.json.JSONObject;

import contentservice.ContentService;

/** Asks the content service for a page of a list; fails with the answer's error code. */
public class ContentRequest {
    public static JSONObject request(Context context, String list, int pageIndex) throws PageList.LoadError {
        // When there is no network the call is skipped. Being offline and getting a null answer
        // both become NETWORK_ERROR (-1).
        JSONObject answer = NetworkUtils.isNetworkConnected(context) ? ContentService.request(list, pageIndex) : null;
        if (answer == null) {
            throw new PageList.LoadError(NetworkErrorCode.NETWORK_ERROR.errorCode, NetworkErrorCode.NETWORK_ERROR.msg);
        }
        // A missing result field reads as 0.
        int result = answer.optInt("result");
        if (result != ContentService.RESULT_OK) {
            // The answer's own code is passed through, so list views can tell codes such as 40001
            // and 40003 apart.
            throw new PageList.LoadError(result, answer.optString("errorMsg"));
        }
        return answer;
    }
}
