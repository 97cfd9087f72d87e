/*
 * Abstract base application whose onCreate publishes a static context and installs the crash
 * handler with itself as the listener. It also copies config values from resources into
 * preferences, which later code reads back by key, as the timeout getters here do. Database and
 * file-cache setup is separate: init() must be called afterwards to set the cache path and open
 * the xUtils database, and that step also wires the download manager. Subclasses supply dbUpgrade
 * for schema changes outside debug mode, and crash logs are written as files under the cache path.
 */
package com.rallerel.frame.app;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.rallerel.frame.R;
import com.rallerel.frame.http.download.DownloadManager;
import com.rallerel.frame.utils.FileUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public abstract class BaseApplication extends Application implements AppUncaughtExceptionHandler.OnHandlerExceptionListener {

    public static final String TAG = BaseApplication.class.getSimpleName();

    /**
     * Set once in onCreate and read through getContext, so code such as FragmentAdapter can reach
     * it without holding a reference.
     */
    private static Context mContext;
    private static OkHttpClient client;

    private WifiManager wifiManager;
    private DbManager dbManager;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd.HHmmss");

    public static Context getContext() {
        if (mContext != null) {
            return mContext;
        }
        // Throws if onCreate has not run yet, rather than returning null.
        throw new IllegalStateException("context is null.");
    }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) {
            // Built once, on first use. The three timeouts are read from preferences at that
            // moment, so later preference changes do not reach the cached client. Because it goes
            // through getContext, it must not run before onCreate.
            client = new OkHttpClient.Builder()
                    .connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(getWriteTimeout(), TimeUnit.SECONDS)
                    .readTimeout(getReadTimeout(), TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static int getConnectTimeout() {
        // The defaults of 10, 10 and 30 seconds apply only when readInitFile has stored no value.
        return PreferenceUtils.getInt(getContext(), "connectTimeout", 10);
    }

    private static int getWriteTimeout() {
        return PreferenceUtils.getInt(getContext(), "writeTimeout", 10);
    }

    private static int getReadTimeout() {
        return PreferenceUtils.getInt(getContext(), "readTimeout", 30);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the crash handler and readInitFile's preference writes rely on it.
        mContext = this;

        //注册自定义全局异常处理器
        Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler(this, this));

        readInitFile();

        ToastUtils.init(getApplicationContext());
        LogUtils.debug(PreferenceUtils.getBoolean(this, "debug", false));
    }

    protected void setDebug(boolean debug) {
        // Only stores the flag. onCreate, initDb and the upgrade listener each read it when they
        // run, so a change reaches logging at the next start and the database only if init or an
        // upgrade runs later.
        PreferenceUtils.setBoolean(mContext, "debug", debug);
    }

    /**
     * 读取全局配置文件
     */
    private void readInitFile() {
        // 文件缓存名称
        PreferenceUtils.setString(mContext, "cacheFileName", getString(R.string.cacheFileName));

        // http 配置文件
        PreferenceUtils.setString(mContext, "httpErrMsg", getString(R.string.httpErrMsg));                  // http 异常提示信息
        PreferenceUtils.setString(mContext, "newestTipMsg", getString(R.string.newestTipMsg));              // 新版本已更新到最新版本的提示信息
        PreferenceUtils.setInt(mContext, "listPageSize", getResources().getInteger(R.integer.listPageSize));    // 分页显示
        PreferenceUtils.setString(mContext, "listEmptyMsg", getString(R.string.listEmptyMsg));               // 分页请求数据为空
        PreferenceUtils.setString(mContext, "httpCodeKey", getString(R.string.httpCodeKey));
        PreferenceUtils.setString(mContext, "httpMsgKey", getString(R.string.httpMsgKey));
        PreferenceUtils.setString(mContext, "httpSucCode", getString(R.string.httpSucCode));
        // These timeouts feed the lazily built OkHttpClient; each start rewrites them from
        // resources, overwriting any value stored earlier.
        PreferenceUtils.setInt(mContext, "connectTimeout", getResources().getInteger(R.integer.connectTimeout));
        PreferenceUtils.setInt(mContext, "writeTimeout", getResources().getInteger(R.integer.writeTimeout));
        PreferenceUtils.setInt(mContext, "readTimeout", getResources().getInteger(R.integer.readTimeout));
        PreferenceUtils.setString(mContext, "httpMethod", getString(R.string.httpMethod));

        // 数据库配置文件
        PreferenceUtils.setString(mContext, "dbName", getString(R.string.dbName));
        // initDb reads dbVersion, so raising this resource makes xUtils run the upgrade listener
        // on the next init.
        PreferenceUtils.setInt(mContext, "dbVersion", getResources().getInteger(R.integer.dbVersion));

        // 下载文件配置信息
        PreferenceUtils.setInt(mContext, "maxDownloadThread", getResources().getInteger(R.integer.maxDownloadThread));
    }

    /**
     * onCreate does not call this. Until it runs, the cache path and dbManager are unset, so
     * getDbManager returns null and the crash handler cannot save its entry.
     */
    public void init() {
        // 文件缓存路径
        FileUtils.initFileCachePath(this, PreferenceUtils.getString(mContext, "cacheFileName"));

        // 初始化数据库
        initDb();
    }

    /**
     * The database directory lives under the file cache path, so init must set that path first;
     * the same DbManager is then handed to DownloadManager.
     */
    private void initDb() {
        x.Ext.init(this);
        x.Ext.setDebug(PreferenceUtils.getBoolean(this, "debug", false));

        // create or update tables
        dbManager = x.getDb(new DbManager.DaoConfig()
                .setDbName(PreferenceUtils.getString(this, "dbName"))
                        // 设置数据库路径
                .setDbDir(new File(FileUtils.getFileCachePath() + "/db"))
                .setDbVersion(PreferenceUtils.getInt(this, "dbVersion", 1))
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        // 数据库升级通知
                        LogUtils.e("数据库版本有更新，旧版本号：" + oldVersion + ",新版本号：" + newVersion);
                        // 调试模式下删除数据库，否则交由子类升级
                        try {
                            // In debug mode, any version change drops the whole database and its
                            // data; otherwise the subclass's dbUpgrade handles it.
                            if (PreferenceUtils.getBoolean(BaseApplication.this, "debug", false)) {
                                // 删除数据库
                                db.dropDb();
                            } else {
                                dbUpgrade(db, oldVersion, newVersion);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }));
        // initDownload manager
        DownloadManager.getInstance().setDbManager(dbManager).initExecutor(this);
    }

    /**
     * Called on a version change only when debug is off, with the old and new version numbers.
     */
    protected abstract void dbUpgrade(DbManager db, int oldVersion, int newVersion);

    /**
     * @return db manager
     */
    public DbManager getDbManager() {
        return dbManager;
    }

    /**
     * @return WifiManager
     */
    public WifiManager getWifiManager() {
        // Looked up once and cached for later calls.
        if (wifiManager == null) {
            wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    @Override
    public void handExceptionResult(String log, String model, String version) {
        // Called by the crash handler and writes the crash text to
        // cachePath/log/log.yyyyMMdd.HHmmss.txt, stamped with the current time.
        String path = FileUtils.getFileCachePath() + "/log" + File.separator + "log." + sdf.format(System.currentTimeMillis()) + ".txt";
        FileUtils.createNewFile(path, log);
    }

    /**
     * 是否显示http请求错误对话框
     */
    protected void setShowHttpErrorDialog(boolean isShowHttpErrorDialog) {
        // Only stores the flag under the isShowHttpErrorDialog key, for other code to read.
        PreferenceUtils.setBoolean(mContext, "isShowHttpErrorDialog", isShowHttpErrorDialog);
    }
}
