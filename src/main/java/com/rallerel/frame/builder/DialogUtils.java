/*
 * Puts a view into a BaseDialog on the activity that AppManager reports as current, shows it, and
 * returns the dialog so the caller can dismiss it. The second overload also applies a width
 * setting before showing.
 */
package com.rallerel.frame.builder;

import android.app.Dialog;
import android.view.View;

import com.rallerel.frame.dialog.BaseDialog;
import com.rallerel.frame.utils.AppManager;

public class DialogUtils {
    public static final int MATCH_PARENT = 10;

    public static Dialog show(View contentView) {
        BaseDialog baseDialog = new BaseDialog(AppManager.newInstant().currentActivity());
        baseDialog.setContentView(contentView);
        baseDialog.show();
        return baseDialog;
    }

    /**
     * widthPercent is handed to setWindowStyle, and MATCH_PARENT above is one value for it.
     */
    public static Dialog show(View contentView, int widthPercent) {
        BaseDialog baseDialog = new BaseDialog(AppManager.newInstant().currentActivity());
        baseDialog.setContentView(contentView);
        // Applied after the content view is set and before show, so the dialog appears already
        // styled.
        baseDialog.setWindowStyle(widthPercent);
        baseDialog.show();
        return baseDialog;
    }
}
