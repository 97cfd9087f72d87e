/*
 * Base for a view that shows one download's progress and state and reacts to its button. Each
 * constructor that takes a location gets a DownloadInfo from the DownloadManager singleton and
 * passes it to update. update stores the info, pushes it to the subclass through
 * updateProgressAndState and registers this holder with the manager. The manager's callbacks all
 * lead to refresh, which mirrors the state or stops the download and shows a mobile-network tip.
 * responseDownloadEvent stops, restarts or finishes depending on the current state.
 */
package com.rallerel.frame.http.download;

import android.app.Activity;

import com.rallerel.frame.dialog.DownloadDelComfirmDialog;
import com.rallerel.frame.dialog.MobileNetworkTipDialog;
import com.rallerel.frame.inter.OnDialogSelectListener;
import com.rallerel.frame.utils.AppManager;
import com.rallerel.frame.utils.AppUtils;

import java.io.File;

import org.xutils.common.Callback;

public abstract class DownloadViewHolder {

    /**
     * Set only by update. It stays null after the no-argument constructor, and refresh and
     * responseDownloadEvent dereference it, so update must run before any callback or click.
     */
    public DownloadInfo downloadInfo;
    /**
     * The singleton is captured once per holder and used for every start, stop, update and
     * removal.
     */
    private DownloadManager downloadManager = DownloadManager.getInstance();

    /**
     * Created lazily on the first mobile-network stop and reused afterwards, so repeated callbacks
     * refresh one dialog instead of opening several.
     */
    private MobileNetworkTipDialog mobileNetworkTipDialog;

    /**
     * Leaves downloadInfo unset; the caller must call update before anything else.
     */
    public DownloadViewHolder() {
    }

    public DownloadViewHolder(String url) {
        update(downloadManager.getDownloadInfo(url));
    }

    public DownloadViewHolder(String dir, String path) {
        update(downloadManager.getDownloadInfo(dir, path));
    }

    private void refresh() {
        // If a download is waiting or running, its total size is known and the manager asks for
        // a mobile-network warning, the download is stopped and the view is reset to zero progress and STOPPED. Otherwise the
        // view mirrors downloadInfo and the info is passed back to the manager.
        boolean running = downloadInfo.getState() == DownloadState.WAITING || downloadInfo.getState() == DownloadState.STARTED;
        if (running && downloadInfo.getProgressTotal() > 0 && downloadManager.isShowMobileNetworkTipDialog()) {// 移动网络下，停止下载并提示
            downloadManager.stopDownload(downloadInfo.getUrl());
            updateProgressAndState(0, 0, DownloadState.STOPPED);
            // The dialog is bound to whichever activity is current when it is first built.
            if (mobileNetworkTipDialog == null) {
                mobileNetworkTipDialog = new MobileNetworkTipDialog(AppManager.newInstant().currentActivity(), new OnDialogSelectListener() {
                    @Override
                    public void onSure() {
                        // Confirming restarts the download with this holder so the manager can
                        // route callbacks back here.
                        downloadManager.startDownload(DownloadViewHolder.this);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
            }
            // The text reports the download's total size, converted from bytes to MB.
            mobileNetworkTipDialog.setMsg("您当前正处于移动网络下，如继续下载会消耗您" + AppUtils.byteToMB(downloadInfo.getProgressTotal()) + "数据流量。");
            if (!mobileNetworkTipDialog.isShowing()) {
                mobileNetworkTipDialog.show();
            }

        } else {
            // The manager also gets the info back, so a state set on it, such as the STOPPED that
            // responseDownloadEvent records, reaches the manager on the next callback.
            updateProgressAndState(downloadInfo.getProgressTotal(), downloadInfo.getProgress(), downloadInfo.getState());
            downloadManager.updateDownloadInfo(downloadInfo);
        }

    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    /**
     * Every callback ignores its arguments and re-reads downloadInfo through refresh.
     */
    public void onWaiting() {
        refresh();
    }

    public void onStarted() {
        refresh();
    }

    public void onLoading(long total, long current) {
        refresh();
    }

    public void onSuccess(File result) {
        refresh();
    }

    public void onError(Throwable ex, boolean isOnCallback) {
        refresh();
    }

    public void onCancelled(Callback.CancelledException cex) {
        refresh();
    }

    /**
     * 只关心下载状态，还有进度
     * @param progressTotal
     * @param progress
     * @param state
     */
    public abstract void updateProgressAndState(long progressTotal, long progress, DownloadState state);

    /**
     * 下载成功后的操作
     */
    public abstract void clickWhenDownloadFinished();

    /**
     * 处理按钮事件.
     */
    public void responseDownloadEvent() {
        DownloadState state = downloadInfo.getState();
        // With a null state a click does nothing.
        if (state != null) {
            switch (state) {
                case WAITING:
                case STARTED:
                    downloadManager.stopDownload(downloadInfo.getUrl());
                    // 在点按钮且操作成功的情况, 记录状态;
                    downloadInfo.setState(DownloadState.STOPPED);
                    break;
                case ERROR:
                case STOPPED:
                    // ERROR and STOPPED both restart the download, passing this holder as the
                    // callback target.
                    downloadManager.startDownload(DownloadViewHolder.this);
                    break;
                case FINISHED:
                    clickWhenDownloadFinished();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 列表为可复用性(itemView), 所以update建议在onBindViewHolder中调用
     */
    public void update(DownloadInfo downloadInfo) {
        // The info is stored before it is drawn and before registration, because the manager may
        // call back into this holder straight away.
        this.downloadInfo = downloadInfo;
        updateProgressAndState(downloadInfo.getProgressTotal(), downloadInfo.getProgress(), downloadInfo.getState());
        downloadManager.switchViewHolder(this);
    }


    public void removeDownloadTask(Activity activity) {
        // Removal happens only after the user confirms; cancelling leaves the task untouched.
        DownloadDelComfirmDialog dg = new DownloadDelComfirmDialog(activity, new OnDialogSelectListener() {
            @Override
            public void onSure() {
                downloadManager.removeDownload(downloadInfo);
                // The view is reset to zero progress and STOPPED, the same as a stopped download.
                updateProgressAndState(0, 0, DownloadState.STOPPED);
            }
            @Override
            public void onCancel() {

            }
        });
        dg.show();
    }

}
