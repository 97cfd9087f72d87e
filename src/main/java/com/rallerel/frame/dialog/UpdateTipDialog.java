/*
 * Asks the user to update the app, downloads the APK to a file named from the MD5 of its URL, and
 * installs it when the download finishes. An APK already at that path is installed straight away.
 * Forced updates keep the dialog open, show the percentage on the OK button, and turn cancel into
 * an exit that posts FinishBusEntity. Optional updates show progress in a notification and dismiss
 * the dialog. show() is skipped while the DownloadManager reports this URL as started or waiting.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.entity.FinishBusEntity;
import com.rallerel.frame.http.download.DownloadManager;
import com.rallerel.frame.http.download.DownloadState;
import com.rallerel.frame.http.download.DownloadViewHolder;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.FileUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.MD5Utils;
import com.rallerel.frame.utils.NetUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.io.File;

public class UpdateTipDialog extends BaseDialog {

    private String content, url;
    private int iconResid;
    private int contentGravity;
    private boolean isforce;    // 是否强制更新

    //消息通知栏
    private NotificationCompat.Builder mNotifyBuilder;
    private NotificationManager notificationManager;
    /**
     * A fixed id, so each progress update replaces the same notification and cancel removes it.
     */
    private int notifyID = 17340560;

    private Button btCancel, btOk;

    public UpdateTipDialog(Activity activity, String content, String url, int iconResid, int contentGravity, boolean isforce) {
        super(activity);
        this.content = content;
        this.url = url;
        this.iconResid = iconResid;
        this.contentGravity = contentGravity;
        this.isforce = isforce;
        // initView runs before notificationManager is set. That order is fine because the manager
        // is only used from click and download callbacks.
        initView();
        LogUtils.e("缓存路径：" + getDownloadPath());
        // 获取状态
        DownloadManager.getInstance().checkFileExists();
        // 初始化消息通知栏
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * 获取当前下载路径
     */
    private String getDownloadPath() {
        // The same URL always maps to the same file, which lets the OK handler find an earlier
        // download. For example, the url becomes <cache>/file/<md5 of url>.apk.
        return FileUtils.getFileCachePath() + "/file" + File.separator + MD5Utils.MD5Encode(url) + ".apk";
    }

    /**
     * 设置消息栏的下载进度
     */
    private void updateProgress(int total, int count) {
        // Does nothing until createNotification has built the builder.
        if (mNotifyBuilder == null) return;
        // Sets the progress indicator to a determinate state
        mNotifyBuilder.setProgress(total, count, false);
        notificationManager.notify(notifyID, mNotifyBuilder.build());
    }

    /**
     * 初始化消息通知栏
     */
    public void createNotification() {
        mNotifyBuilder = new NotificationCompat.Builder(getContext())
                .setContentTitle(AppUtils.getApplicationName(getContext()))
                .setContentText("开始下载...")
                .setSmallIcon(iconResid);
        // Posts the notification right away with an empty 0-of-0 bar.
        updateProgress(0, 0);
    }

    protected void initView() {
        setContentView(R.layout.dialog_update_tip);
        setWindowStyle(8);
        // The dialog cannot be cancelled by touch or back, so the user has to pick one of the two
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        TextView textView = (TextView) findViewById(R.id.content);

        textView.setText(Html.fromHtml(content));
        // A gravity of 0 keeps whatever gravity the layout sets.
        if (contentGravity != 0) textView.setGravity(contentGravity);

        btCancel = (Button) findViewById(R.id.cancel);
        btOk = (Button) findViewById(R.id.ok);
        if (isforce) btCancel.setText("退出");
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消更新
                if (isforce) {
                    // 强制更新，退出程序
                    busPost(new FinishBusEntity());
                }
                // Runs after the finish event in forced mode, and on its own otherwise.
                dismiss();
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断状态
                File file = new File(getDownloadPath());
                if (file.exists()) {
                    // 已经获取过了，直接安装
                    AppUtils.installAPK(getContext(), getDownloadPath());
                } else {
                    // 下载新版本，下载中不再响应，下载失败后可重新下载
                    if (!btOk.getText().toString().equals("更新")
                            && DownloadManager.getInstance().getDownloadInfo(url, getDownloadPath()).getState() != DownloadState.ERROR) return;
                    // 判断网络
                    if (!NetUtils.isConnected(getContext())) {
                        // With no network the handler returns before the final dismiss, so the
                        // dialog stays open.
                        showHttpError();
                        return;
                    }
                    if (isforce) {
                        // 强制更新，dialog显示进度
                        btOk.setText("下载(0%)");
                        new DownloadItemViewHolder(url, getDownloadPath()).responseDownloadEvent();
                    } else {
                        // 不是强制更新，消息通知栏显示进度
                        createNotification();
                        new DownloadItemViewHolder(url, getDownloadPath()).responseDownloadEvent();
                        // 后台默默下载，显示下载中，下载完成后自动安装
                        ToastUtils.show("后台下载，下载完成后自动安装");
                    }
                }
                // Reached after an install or a new download start. The early returns above leave
                // the dialog open.
                if (!isforce) dismiss();
            }
        });

    }

    @Override
    public void show() {
        // 判断下载状态，如果当前还在下载中，不需要弹出对话框
        DownloadState state = DownloadManager.getInstance().getDownloadInfo(url, getDownloadPath()).getState();
        // A null state means nothing is recorded for this download, so the dialog is shown.
        if (state != null) {
            switch (state) {
                // Falls through, so both STARTED and WAITING show the toast and never call
                // super.show().
                case STARTED:
                case WAITING:
                    showToast("正在后台下载新版本...");
                    return;
            }
        }
        super.show();
    }

    /**
     * An inner class, so it reads isforce, btOk and the notification builder of the enclosing
     * dialog.
     */
    public class DownloadItemViewHolder extends DownloadViewHolder {
        public DownloadItemViewHolder(String url, String pathCustom) {
            // The save path always comes from getDownloadPath(). pathCustom is only logged.
            super(url, getDownloadPath());
            LogUtils.e(url);
            LogUtils.e(pathCustom);
        }

        @Override
        public void updateProgressAndState(long total, long current, DownloadState downloadState) {
            // A total of 0 or less means the size is unknown. Progress text is skipped, but the
            // state is still handled below.
            if (total > 0) {
                if (isforce) {
                    // Computed in long before the int cast, which truncates. For example, current
                    // 512 and total 2048 give 51200 / 2048 = 25%.
                    btOk.setText("下载(" + (int) ((current * 100) / total) + "%)");
                } else {
                    if (mNotifyBuilder != null)
                        mNotifyBuilder.setContentText("正在下载中...   " + (int) ((current * 100) / total) + "%");
                    updateProgress((int) total, (int) current);
                }
            }
            switch (downloadState) {
                case FINISHED:
                    LogUtils.e("下载完成...");
                    // Removes the progress notification before the installer is launched from the
                    // path recorded in the download info.
                    notificationManager.cancel(notifyID);
                    AppUtils.installAPK(getContext(), this.downloadInfo.getFileSavePath());
                    break;
                case ERROR:
                    notificationManager.cancel(notifyID);
                    LogUtils.e("下载失败...");
                    // After ERROR, the OK guard above lets the user start the download again.
                    ToastUtils.show("文件下载失败");
                    break;
            }
        }

        @Override
        public void clickWhenDownloadFinished() {
        }
    }
}
