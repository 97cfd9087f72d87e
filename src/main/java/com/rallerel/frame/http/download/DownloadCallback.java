/*
 * Forwards xUtils download events to whichever DownloadViewHolder currently shows the task. Each
 * event first writes the state, and any progress, into that holder's DownloadInfo, then calls the
 * matching holder method. switchViewHolder swaps the holder when list rows are reused. cancel()
 * marks this callback cancelled and also cancels the request given to setCancelable.
 */
package com.rallerel.frame.http.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 单个下载任务的回调：先更新当前 viewHolder 的 downloadInfo，再通知 viewHolder 刷新（并保存）
 */
public class DownloadCallback implements Callback.ProgressCallback<File>, Callback.Cancelable {

    private DownloadViewHolder viewHolder;
    private DownloadManager downloadManager;
    private Callback.Cancelable cancelable;
    /**
     * Set only by cancel() and never cleared; isCancelled reports it even when no request was
     * attached.
     */
    private boolean cancelled = false;

    public DownloadCallback(DownloadViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * 持有 x.http() 返回的任务，cancel() 时取消它
     */
    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public DownloadViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * 列表复用后，进度改由显示同一url的新 viewHolder 接收
     */
    public void switchViewHolder(DownloadViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onWaiting() {
        viewHolder.getDownloadInfo().setState(DownloadState.WAITING);
        viewHolder.onWaiting();
    }

    @Override
    public void onStarted() {
        viewHolder.getDownloadInfo().setState(DownloadState.STARTED);
        viewHolder.onStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Events with isDownloading false are ignored and leave state and counts unchanged.
        if (isDownloading) {
            DownloadInfo downloadInfo = viewHolder.getDownloadInfo();
            downloadInfo.setState(DownloadState.STARTED);
            downloadInfo.setProgressTotal(total);
            downloadInfo.setProgress(current);
            viewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        DownloadInfo downloadInfo = viewHolder.getDownloadInfo();
        downloadInfo.setState(DownloadState.FINISHED);
        // The finished file's length is the whole size, even when no progress was reported.
        downloadInfo.setProgressTotal(result.length());
        // A 2048-byte result gives 2048 of 2048, which is full progress.
        downloadInfo.setProgress(result.length());
        viewHolder.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        viewHolder.getDownloadInfo().setState(DownloadState.ERROR);
        viewHolder.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        // A cancel ends as STOPPED, which keeps it apart from a failure stored as ERROR.
        viewHolder.getDownloadInfo().setState(DownloadState.STOPPED);
        viewHolder.onCancelled(cex);
    }

    /**
     * Nothing is left to do here, because success, error and cancel each update the holder
     * already.
     */
    @Override
    public void onFinished() {
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (cancelable != null) {
            // With no request set, cancel only raises the flag.
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
