/*
 * Shows a delete-confirmation dialog built on the mobile-network tip layout, with new message and
 * del-button text. Each button dismisses the dialog first, then calls onCancel or onSure on the
 * listener if one was given.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.inter.OnDialogSelectListener;

/**
 * 删除下载任务前的确认框，使用与 MobileNetworkTipDialog 相同的布局
 */
public class DownloadDelComfirmDialog extends BaseDialog {

    private OnDialogSelectListener listener;

    public DownloadDelComfirmDialog(Activity activity, OnDialogSelectListener listener) {
        super(activity);
        // Set before initView so the click handlers see it; with null they only dismiss.
        this.listener = listener;
        initView();
    }

    protected void initView() {
        setContentView(R.layout.dialog_mobile_network_tip);
        setWindowStyle(8);
        ((TextView) findViewById(R.id.msg)).setText("确定删除该下载任务及已下载的文件吗？");
        ((TextView) findViewById(R.id.del)).setText("删除");
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the dialog is closed even if the listener
                // throws.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSure();
                }
            }
        });
    }
}
