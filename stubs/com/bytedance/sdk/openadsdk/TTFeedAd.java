/*
 * Stand-in for the TouTiao / GroMore ad SDK's feed ad, built from one ad of the "bytedance" ad
 * inventory (title, desc, icon, image, ecpm, interaction_type, image_mode, express). Shows, clicks,
 * downloads and bidding results are what a real ad would report; here they are written to the log
 * (tag TTAdSdk) and passed to the listeners.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TTFeedAd {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    private static final String TAG = "TTAdSdk";
    private final Context context;
    private final JSONObject data;
    private final AdSlot slot;
    private final Map<String, Object> mediaExtra = new HashMap<>();
    private final MediationNativeManager mediationManager;
    private TTAppDownloadListener downloadListener;
    private boolean destroyed;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }

    public interface ExpressRenderListener {
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    public interface TTAppDownloadListener {
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);
    }

    TTFeedAd(Context context, JSONObject data, AdSlot slot) {
        this.context = context;
        this.data = data;
        this.slot = slot;
        mediaExtra.put("price", data.optInt("ecpm"));
        mediaExtra.put("request_id", UUID.randomUUID().toString());
        mediationManager = new MediationNativeManager(data.optBoolean("express"), String.valueOf(data.optInt("ecpm")));
    }

    public String getTitle() {
        return data.optString("title");
    }

    public String getDescription() {
        return data.optString("desc");
    }

    public String getButtonText() {
        return data.optString("button", getInteractionType() == INTERACTION_TYPE_DOWNLOAD ? "Download" : "Open");
    }

    public TTImage getIcon() {
        // The icon size is fixed at 100 by 100 here, where the SDK reports the creative's own
        // size.
        return new TTImage(data.optString("icon"), 100, 100);
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        if (!data.optString("image").isEmpty()) {
            // The size comes from the slot's accepted size, or 690 by 388 when unset, not from the
            // image itself as in the SDK.
            images.add(new TTImage(data.optString("image"), slot.getImageWidth() > 0 ? slot.getImageWidth() : 690,
                    slot.getImageHeight() > 0 ? slot.getImageHeight() : 388));
        }
        return images;
    }

    /** 2 small image, 3 large image, 4 group image, 5 video. */
    public int getImageMode() {
        return data.optInt("image_mode", 3);
    }

    /** 2 browser, 3 landing page, 4 download, 5 dial. */
    public int getInteractionType() {
        return data.optInt("interaction_type", 3);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public MediationNativeManager getMediationManager() {
        return mediationManager;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** Reports the show once the container is on screen and a click on each click view. */
    public void registerViewForInteraction(final View container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        List<View> views = new ArrayList<>();
        if (clickViews != null) views.addAll(clickViews);
        if (creativeViews != null) views.addAll(creativeViews);
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (destroyed) return;
                    Log.i(TAG, "click " + slot.getCodeId());
                    if (listener != null) listener.onAdClicked(view, TTFeedAd.this);
                    if (getInteractionType() == INTERACTION_TYPE_DOWNLOAD && downloadListener != null) {
                        // A single fixed report of 1024 total and 0 current bytes stands in for
                        // the SDK's running progress updates.
                        downloadListener.onDownloadActive(1024, 0, getTitle() + ".apk", getTitle());
                    }
                }
            });
        }
        // The show is reported on attach alone, without the SDK's check of how much of the view is
        // visible.
        if (container.isAttachedToWindow()) {
            show(listener);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    container.removeOnAttachStateChangeListener(this);
                    show(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void show(AdInteractionListener listener) {
        if (destroyed) return;
        Log.i(TAG, "show " + slot.getCodeId() + " ecpm " + mediationManager.getShowEcpm());
        if (listener != null) listener.onAdShow(this);
    }

    /** Express ads only: the SDK draws the ad (image and title) into its own view. */
    public void render(ExpressRenderListener renderListener, AdInteractionListener listener) {
        if (destroyed || !mediationManager.isExpress()) {
            renderListener.onRenderFail(null, "not an express ad", 40000);
            return;
        }
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        List<TTImage> images = getImageList();
        if (!images.isEmpty()) {
            image.setImageBitmap(BitmapFactory.decodeFile(new File("stubs/images", data.optString("image")).getPath()));
        }
        view.addView(image);
        TextView title = new TextView(context);
        title.setText(getTitle());
        view.addView(title);
        List<View> clicks = new ArrayList<>();
        clicks.add(view);
        registerViewForInteraction(view, clicks, null, listener);
        // The height is passed as 0, while the SDK reports the height it rendered.
        renderListener.onRenderSuccess(view, slot.getExpressWidth(), 0);
    }

    /**
     * The bidding calls only write to the log here, where the SDK reports the results back to its
     * service.
     */
    public void setPrice(Double price) {
        Log.i(TAG, "setPrice " + price);
    }

    public void win(Double auctionBidToWin) {
        Log.i(TAG, "win " + auctionBidToWin);
    }

    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        Log.i(TAG, "loss " + auctionPrice + " " + lossReason + " " + winBidder);
    }

    /**
     * Only sets the flag that silences later clicks and shows; views and listeners stay in place.
     */
    public void destroy() {
        destroyed = true;
    }
}
