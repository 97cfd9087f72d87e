/*
 * Asks whether to keep downloading over a mobile connection, and only its two buttons close it.
 * Cancel just dismisses. The confirm button dismisses, sets the DownloadManager flag that lets the
 * download go on, and then calls the listener's onSure. setMsg relies on initView having bound the
 * message view, which the constructor does.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.http.download.DownloadManager;
import com.rallerel.frame.inter.OnDialogSelectListener;

public class MobileNetworkTipDialog extends BaseDialog {

    private TextView tvMsg;
    private OnDialogSelectListener sureListener;

    public MobileNetworkTipDialog(Activity activity, OnDialogSelectListener sureListener) {
        super(activity);
        this.sureListener = sureListener;
        initView();

        // Set after initView, turning off the cancelling that BaseDialog enabled.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    protected void initView() {
        setContentView(R.layout.dialog_mobile_network_tip);
        setWindowStyle(8);
        tvMsg = (TextView) findViewById(R.id.msg);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                DownloadManager.getInstance().setLastWifiSpaceNowAllowContinue(true);
                if (sureListener != null) {
                    sureListener.onSure();
                }
            }
        });
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }

}
