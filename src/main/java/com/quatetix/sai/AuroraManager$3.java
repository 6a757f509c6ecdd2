package com.quatetix.sai;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

// Referenced classes of package com.quatetix.sai:
//            AuroraManager

class AuroraManager$3 implements android.view.View.OnClickListener {

    final AuroraManager manager;
    final CheckBox checkBox;
    final FrameLayout dialogContainer;
    final Activity activity;
    final AuroraManager.ConfigBean config;
    final FrameLayout shardsLayer;
    final AuroraManager.StarView starView;

    /**
     * The constructor's argument order differs from the field order: the first layout is the
     * shards layer and the second is the dialog container.
     */
    AuroraManager$3(AuroraManager auroramanager,
            FrameLayout framelayout, FrameLayout framelayout1,
            AuroraManager.StarView starview, CheckBox checkbox, Activity activity1,
            AuroraManager.ConfigBean configbean) {
        manager = auroramanager;
        shardsLayer = framelayout;
        dialogContainer = framelayout1;
        starView = starview;
        checkBox = checkbox;
        activity = activity1;
        config = configbean;
    }

    public void onClick(View view) {
        // The finished flag is set first. Dismissal and the button's action wait until the
        // dissipate animation calls back.
        AuroraManager._$$Nest$fputisUserFinished(manager, true);
        AuroraManager._$$Nest$manimateDissipate(manager, shardsLayer, dialogContainer, starView,
                new DialogButtonAction(this, view));
    }
}
