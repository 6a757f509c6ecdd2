/*
 * Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): what its ads share. An ad is one entry of
 * the stand-in ad inventory (title, desc, image, icon, ecpm, interactionType, materialType); it
 * logs the bid results it is told (tag KsAdSDK), and shows itself on a full-screen page over the
 * activity.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import adinventory.AdInventory;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class KsAdBase {
    final JSONObject data;
    private final String requestId = UUID.randomUUID().toString();
    private boolean shown;

    KsAdBase(JSONObject data) {
        this.data = data;
    }

    public int getECPM() {
        return data.optInt("ecpm");
    }

    public void setBidEcpm(long bidEcpm, long lossBidEcpm) {
        Log.i("KsAdSDK", data.optString("title") + " win " + bidEcpm + " second " + lossBidEcpm);
    }

    public void reportAdExposureFailed(int code, AdExposureFailedReason reason) {
        Log.i("KsAdSDK", data.optString("title") + " loss " + code
                + (reason != null ? " to " + reason.adnName + " at " + reason.winEcpm : ""));
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("requestId", requestId);
        return info;
    }

    /** An ad shows once. */
    public boolean isAdEnable() {
        return !shown;
    }

    void showPage(Activity activity, Runnable onShow, Runnable onClick, Runnable onClose) {
        shown = true;
        Dialog page = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(data.optString("title"));
        ImageView image = new ImageView(activity);
        image.setImageBitmap(BitmapFactory.decodeFile(AdInventory.file(data.optString("image")).getPath()));
        image.setOnClickListener(v -> onClick.run());
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> page.dismiss());
        box.addView(title);
        box.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        box.addView(close);
        page.setContentView(box);
        page.setOnDismissListener(d -> onClose.run());
        page.show();
        onShow.run();
    }
}
