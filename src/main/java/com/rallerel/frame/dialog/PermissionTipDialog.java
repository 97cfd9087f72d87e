/*
 * Tells the user to allow the named permission under the system settings path for this app, under
 * the given title. Only its cancel button closes it, and when finish is true that button also ends
 * the owning activity.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.utils.AppUtils;

public class PermissionTipDialog extends BaseDialog {

    private String permissionName;
    private String title;
    /**
     * Whether the cancel button also finishes the owning activity.
     */
    private boolean finish;

    public PermissionTipDialog(Activity activity, String title, String permissionName, boolean finish) {
        super(activity);
        this.permissionName = permissionName;
        this.title = title;
        this.finish = finish;
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_permission_tip);
        setWindowStyle(8);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Puts the app's label and the permission name into a fixed settings path.
        String text = "请在手机的“设置>应用>" + AppUtils.getApplicationName(getContext()) + ">权限>" + permissionName
                + "”，设置为“允许”后再试试";
        ((TextView) findViewById(R.id.msg)).setText(text);
        ((TextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (finish) {
                    activity.finish();
                }
            }
        });
    }

}
