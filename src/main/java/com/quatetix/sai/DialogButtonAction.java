package com.quatetix.sai;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class DialogButtonAction implements Runnable {

    final View view;
    final AuroraManager.DialogButtonClickListener listener;

    DialogButtonAction(AuroraManager.DialogButtonClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    /**
     * Runs after the dissipate animation ends. It closes the dialog if it is still showing, then
     * acts on the clicked view's tag.
     */
    public void run() {
        if (listener.manager.currentDialog != null
                && listener.manager.currentDialog.isShowing()) {
            try {
                listener.manager.currentDialog.dismiss();
            } catch (Exception exception) {
                //empty catch block
            }
            listener.manager.currentDialog = null;
        }
        // A null tag, or any tag other than ENTER, LINK or UPDATE, only closes the dialog.
        Object tag = view.getTag();
        if ("ENTER".equals(tag)) {
            // The skip count is stored only for ENTER with the box ticked; a plain enter saves
            // nothing.
            if (listener.checkBox.isChecked()) {
                SharedPreferences.Editor editor = listener.activity.getSharedPreferences("aurora_sai_config", Context.MODE_PRIVATE).edit();
                editor.putInt("skip_count", listener.config.skipTimes);
                editor.apply();
            }
        } else
        if ("LINK".equals(tag))
            listener.manager.openUrl(listener.activity, listener.config.linkUrl);
        else
        if ("UPDATE".equals(tag))
            listener.manager.openUrl(listener.activity, listener.config.updateUrl);
    }
}
