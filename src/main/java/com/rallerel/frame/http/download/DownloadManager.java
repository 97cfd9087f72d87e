/*
 * Singleton that runs file downloads through xUtils and keeps their state in a database.
 * setDbManager must be called before any method that touches db, and initExecutor before
 * startDownload, since both fields start null. Active downloads are tracked in callbackMap, one
 * callback per URL. Starting a URL cancels and replaces its previous callback, and stopping
 * removes it. A static block registers DownloadStateConverter so the state column is stored as an
 * integer.
 */
package com.rallerel.frame.http.download;

import android.content.Context;
import android.text.TextUtils;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.NetUtils;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载管理器
 */
public final class DownloadManager {
    /**
     * Keyed by download URL; an entry exists only while its download has been started and not
     * stopped.
     */
    private final Map<String, DownloadCallback> callbackMap = new ConcurrentHashMap<String, DownloadCallback>(5);
    
    private DbManager db;
    /**
     * 自定义线程调度
     */
    private Executor executor;
    /**
     * volatile is needed so the double-checked locking in getInstance publishes a fully
     * constructed object.
     */
    private static volatile DownloadManager instance;
    
    static {
        //加入对DownloadState枚举的自定义转换器
        ColumnConverterFactory.registerColumnConverter(DownloadState.class, new DownloadStateConverter());
    }
    
    private DownloadManager() {
    }
    
    /**
     * 获取下载管理器对象
     * @return
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 重置数据库状态到初始状态
     */
    private void init() {
        // Normalizes saved states for a fresh session: STOPPED with progress 500 of 500 becomes
        // FINISHED, and any state other than FINISHED or STOPPED becomes STOPPED, since
        // callbackMap starts empty and no transfer is running for it.
        try {
            List<DownloadInfo> list = db.findAll(DownloadInfo.class);
            if (list != null && !list.isEmpty()) {
                for (DownloadInfo info : list) {
                    if (info.getState() == DownloadState.STOPPED && info.getProgressTotal() != 0 && info.getProgress() == info.getProgressTotal()) {
                        info.setState(DownloadState.FINISHED);
                        db.saveOrUpdate(info);
                    } else if (info.getState() != DownloadState.FINISHED && info.getState() != DownloadState.STOPPED) {
                        info.setState(DownloadState.STOPPED);
                        db.saveOrUpdate(info);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 手动检查下载缓存文件是否存在
     */
    public void checkFileExists() {
        try {
            if (db != null) {
                List<DownloadInfo> list = db.selector(DownloadInfo.class).findAll();
                if (list != null) {
                    Iterator<DownloadInfo> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        DownloadInfo downloadInfo = iterator.next();
                        if (!TextUtils.isEmpty(downloadInfo.getFileSavePath())) {
                            // A record is removed only when both the final file and its ".tmp"
                            // file are gone; records with an empty path are kept.
                            if (!new File(downloadInfo.getFileSavePath()).exists() && !new File(downloadInfo.getFileSavePath() + ".tmp").exists()) {
                                // 文件和临时文件都不存在时，删除对应的下载记录
                                try {
                                    db.delete(downloadInfo);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
    
    /**
     * 根据HttpURL、默认的FilePath，获取下载信息
     *
     * @param url
     * @return
     */
    public DownloadInfo getDownloadInfo(String url) {
        // The default save path is derived from the URL by AppUtils.getMd5CachePath.
        return getDownloadInfo(url, AppUtils.getMd5CachePath(url));
    }
    
    /**
     * 根据HttpURL、filePath 获取下载信息
     *
     * @param url
     * @param filePath
     */
    public DownloadInfo getDownloadInfo(String url, String filePath) {
        DownloadInfo downloadInfo = null;
        try {
            // Lookup is by URL only, so when a record exists the filePath argument is ignored and
            // the stored path is kept.
            downloadInfo = db.selector(DownloadInfo.class).where("url", "=", url).findFirst();
            if (downloadInfo == null) {
                downloadInfo = new DownloadInfo();
                downloadInfo.setUrl(url);
                downloadInfo.setFileSavePath(filePath);
                // A file already on disk is recorded as FINISHED with progress 1 of 1, matching
                // the completed test in init.
                if (new File(filePath).exists()) {
                    downloadInfo.setProgress(1);
                    downloadInfo.setProgressTotal(1);
                    downloadInfo.setState(DownloadState.FINISHED);
                }
                // saveBindingId stores the new row and writes its generated id back, so equals and
                // later updates address the right row.
                db.saveBindingId(downloadInfo);
            }
        } catch (DbException e) {
            // On a database error the result may be null, or a new record that was never saved.
            e.printStackTrace();
        }
        return downloadInfo;
    }
    
    /**
     * 下载管理器初始化
     *
     * @param context
     */
    public void initExecutor(Context context) {
        if (executor == null) {
            // Only the first call creates the executor; its thread count comes from the
            // "maxDownloadThread" preference, default 5.
            executor = new PriorityExecutor(PreferenceUtils.getInt(context, "maxDownloadThread", 5), true);
        }
    }
    
    /**
     * 检测任务是否随页面取消下载了  true为取消
     * @param downloadUrl
     * @return
     */
    public boolean isCancel(String downloadUrl) {
        DownloadCallback callback = callbackMap.get(downloadUrl);
        // A URL with no registered callback also counts as cancelled.
        return callback == null || callback.isCancelled();
    }
    
    //是否显示移动网络提示
    private boolean isShowMobileNetworkTipDialog;
    
    /**
     * 是否需要显示非wifi网络提醒
     * @return
     */
    public boolean isShowMobileNetworkTipDialog() {
        return isShowMobileNetworkTipDialog;
    }
    
    //上次当用wifi下载的剩余部分，是否需要在移动网络下完成
    private boolean isLastWifiSpaceNowAllowContinue;
    
    /**
     * 设置当前在使用移动网络时，是否继续下载WIFI未下载完成的文件
     * @param isLastWifiSpaceNowAllowContinue true为允许继续使用移动网络进行上次任务
     */
    public void setLastWifiSpaceNowAllowContinue(boolean isLastWifiSpaceNowAllowContinue) {
        this.isLastWifiSpaceNowAllowContinue = isLastWifiSpaceNowAllowContinue;
    }
    
    /**
     * 彻底删除下载资源
     *
     * @param downloadInfo
     */
    public void removeDownload(DownloadInfo downloadInfo) {
        // Cancels any running transfer before the record and files are removed.
        stopDownload(downloadInfo.getUrl());
        try {
            db.delete(downloadInfo);
            File file = new File(downloadInfo.getFileSavePath());
            File temp = new File(downloadInfo.getFileSavePath() + ".tmp");
            if (file.exists()) {
                file.delete();
            }
            if (temp.exists()) {
                temp.delete();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The caller's object is reset even if the delete failed; in that case the files are left
        // on disk.
        downloadInfo.setState(DownloadState.STOPPED);
        downloadInfo.setProgress(0);
        downloadInfo.setProgressTotal(0);
    }
    
    /**
     * 设置数据库信息
     *
     * @param dbManager
     * @return
     */
    public DownloadManager setDbManager(DbManager dbManager) {
        this.db = dbManager;
        // Runs the state reset on every call, against the newly set database.
        init();
        return this;
    }
    
    /**
     * 启动下载
     * @param viewHolder
     */
    public synchronized void startDownload(DownloadViewHolder viewHolder) {
        if (!NetUtils.isConnected(BaseApplication.getContext())) {
            ToastUtils.showHttpError();
        } else {
            if (!NetUtils.isWifi(BaseApplication.getContext())) {
                // On mobile data the tip is wanted unless continuing was allowed. Wi-Fi clears
                // both flags, so that permission lasts only until the next start on Wi-Fi.
                isShowMobileNetworkTipDialog = !isLastWifiSpaceNowAllowContinue;
            } else {
                isLastWifiSpaceNowAllowContinue = false;
                isShowMobileNetworkTipDialog = false;
            }
            String url = viewHolder.getDownloadInfo().getUrl();
            Callback.Cancelable cancelable = callbackMap.get(url);
            if (cancelable != null) {
                // A download already running for this URL is cancelled before its replacement
                // starts.
                cancelable.cancel();
            }
            DownloadCallback callback = new DownloadCallback(viewHolder);
            callback.setDownloadManager(this);
            RequestParams params = new RequestParams(url);
            params.setSaveFilePath(viewHolder.getDownloadInfo().getFileSavePath());
            params.setExecutor(executor);
            params.setCancelFast(true);
            cancelable = x.http().get(params, callback);
            // The cancelable only exists once get() returns, so it is attached after starting; the
            // callback is then registered under the URL.
            callback.setCancelable(cancelable);
            callbackMap.put(url, callback);
        }
    }
    
    /**
     * 停止所有下载
     */
    public void stopAllDownload() {
        if (!callbackMap.isEmpty()) {
            for (DownloadCallback callback : callbackMap.values()) {
                callback.cancel();
            }
        }
        // Cleared after cancelling so isCancel reports every URL as cancelled.
        callbackMap.clear();
    }
    
    /**
     * 停止下载
     *
     * @param downloadUrl
     */
    public void stopDownload(String downloadUrl) {
        Callback.Cancelable cancelable = callbackMap.get(downloadUrl);
        if (cancelable != null) {
            cancelable.cancel();
            // The entry is removed only when one was found; an unknown URL is a no-op.
            callbackMap.remove(downloadUrl);
        }
    }
    
    public void switchViewHolder(DownloadViewHolder viewHolder) {
        DownloadCallback callback = callbackMap.get(viewHolder.getDownloadInfo().getUrl());
        if (callback != null) {
            // Only rebinds when the holder differs, so passing the current holder changes nothing.
            if (callback.getViewHolder() != viewHolder) {
                callback.switchViewHolder(viewHolder);
            }
        }
    }
    
    /**
     * 更新数据库中存储的下载数据
     *
     * @param downloadInfo
     */
    public void updateDownloadInfo(DownloadInfo downloadInfo) {
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
