package com.quatetix.sai;

import android.content.SharedPreferences;
import android.view.View;

// Referenced classes of package com.quatetix.sai:
//            AuroraManager$3, AuroraManager

class DialogButtonAction implements Runnable {

    final View view;
    final AuroraManager$3 listener;

    DialogButtonAction(AuroraManager$3 dialogbuttonclicklistener, View view1) {
        listener = dialogbuttonclicklistener;
        view = view1;
    }

    /**
     * Runs after the dissipate animation ends. It closes the dialog if it is still showing, then
     * acts on the clicked view's tag.
     */
    public void run() {
        if (AuroraManager._$$Nest$fgetcurrentDialog(listener.manager) != null
                && AuroraManager._$$Nest$fgetcurrentDialog(listener.manager).isShowing()) {
            try {
                AuroraManager._$$Nest$fgetcurrentDialog(listener.manager).dismiss();
            } catch (Exception exception) {
                //empty catch block
            }
            AuroraManager._$$Nest$fputcurrentDialog(listener.manager, null);
        }
        // A null tag, or any tag other than ENTER, LINK or UPDATE, only closes the dialog.
        Object obj = view.getTag();
        if ("ENTER".equals(obj)) {
            // The skip count is stored only for ENTER with the box ticked; a plain enter saves
            // nothing.
            if (listener.checkBox.isChecked()) {
                // Mode 0 is MODE_PRIVATE.
                SharedPreferences.Editor editor = listener.activity.getSharedPreferences("aurora_sai_config", 0).edit();
                editor.putInt("skip_count", listener.config.skipTimes);
                editor.apply();
            }
        } else
        if ("LINK".equals(obj))
            AuroraManager._$$Nest$mopenUrl(listener.manager, listener.activity, listener.config.linkUrl);
        else
        if ("UPDATE".equals(obj))
            AuroraManager._$$Nest$mopenUrl(listener.manager, listener.activity, listener.config.updateUrl);
    }
}
