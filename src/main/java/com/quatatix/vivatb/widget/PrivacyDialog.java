/*
 * Shows a given content view as a dialog pinned to the bottom of the screen with a transparent
 * window background, and forwards the dialog's show and dismiss events to an optional listener.
 * The content is first detached from any earlier parent, so the same view can be moved into a new
 * dialog.
 */
package com.quatatix.vivatb.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.quatatix.vivatb.utils.UIUtils;
import com.quatatix.vivatb.utils.ViewUtil;

/**
 * Bottom sheet holding the privacy web view; reports show and dismiss.
 */
public class PrivacyDialog extends Dialog {
    private DialogListener dialogListener;

    public interface DialogListener {
        void onDismiss();

        void onShow();
    }

    public PrivacyDialog(Context context, View content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view that still has a parent cannot be added again, so it is taken off its old parent
        // before setContentView.
        ViewUtil.removeChildFromParent(content);
        // The height is three fifths of the screen height, with the division done first: a 1920 px
        // screen gives 1920 / 5 = 384, then 384 * 3 = 1152 px.
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UIUtils.getScreenHeightInPx(context) / 5 * 3));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The window spans the full width and wraps its content's height, so the three-fifths
            // height set above decides the sheet's size.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The listener field is read when the event fires, so setDialogListener may be called
        // after construction as long as it comes before show.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.onShow();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.onDismiss();
                }
            }
        });
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
