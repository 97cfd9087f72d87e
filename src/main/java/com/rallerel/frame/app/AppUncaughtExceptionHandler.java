/*
 * Catches exceptions that no other code handled and turns the stack trace, plus device details,
 * into text. It sends that text to the log, to the app database as a crash entry and to the
 * listener, and shows a toast. It then relaunches the app after one second or waits two seconds.
 * On every path it ends by saving the crash time and killing the process. isAllowRestart compares
 * against that saved time, so two crashes within five seconds end in exit rather than a restart.
 */
package com.rallerel.frame.app;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.rallerel.frame.entity.CrashEntity;
import com.rallerel.frame.entity.FinishBusEntity;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.DateUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.DbException;

public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private OnHandlerExceptionListener listener;

    public AppUncaughtExceptionHandler(Context context, OnHandlerExceptionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void handleException(Throwable throwable) {
        if (null != throwable) {
            try {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                // Three extra frames holding the device model, OS release and build fingerprint go
                // after the real frames. They print at the end of the trace and sit at indexes
                // length, length+1 and length+2.
                StackTraceElement[] temp = new StackTraceElement[stackTrace.length + 3];
                System.arraycopy(stackTrace, 0, temp, 0, stackTrace.length);
                temp[stackTrace.length] = new StackTraceElement("Android", "MODEL", Build.MODEL, -1);
                temp[stackTrace.length + 1] = new StackTraceElement("Android", "VERSION", Build.VERSION.RELEASE, -1);
                temp[stackTrace.length + 2] = new StackTraceElement("Android", "FINGERPRINT", Build.FINGERPRINT, -1);

                // setStackTrace changes the throwable itself, so the device frames also appear in
                // any later print of it.
                throwable.setStackTrace(temp);
                throwable.printStackTrace(printWriter);
                String msg = stringWriter.toString();
                printWriter.close();

                LogUtils.e("------->系统奔溃异常信息:\n" + msg);

                try {
                    // The context must be a BaseApplication whose init() has opened the database.
                    // Only DbException is caught here, so any other failure jumps to the outer
                    // catch and skips the listener, toast and restart, though the finally block
                    // still runs.
                    BaseApplication app = ((BaseApplication) context);

                    app.getDbManager().save(new CrashEntity("时间：" + DateUtils.format(Calendar.getInstance().getTime(), "yyyy.MM.dd HH:mm") + "\n" + msg));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (null != listener) {
                    // Model and version are passed as the string forms of the appended frames, not
                    // as the raw Build values.
                    listener.handExceptionResult(msg, temp[stackTrace.length].toString(), temp[stackTrace.length + 1].toString());
                }

                //提示异常信息
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new thread has no Looper, and a toast needs one; loop() keeps this
                        // thread alive so the toast can show while the crashing thread sleeps
                        // below.
                        Looper.prepare();
                        if (null != listener && isAllowRestart()) {
                            ToastUtils.show("很抱歉，程序出现异常，重新启动.", Toast.LENGTH_LONG);
                        } else {
                            ToastUtils.show("很抱歉，程序出现异常，即将退出.", Toast.LENGTH_LONG);
                        }
                        Looper.loop();
                    }
                }).start();
                //退出前处理事件
                EventBus.getDefault().post(new FinishBusEntity());
                //发生异常后，启动一次应用
                if (null != listener && isAllowRestart()) {
                    // The sleep gives the toast time to appear before the relaunch and the kill in
                    // the finally block.
                    Thread.sleep(1000);
                    LogUtils.e("------->系统奔溃,重新启动\n");
                    AppUtils.openAppByPackageName(context, context.getPackageName());
                } else {
                    Thread.sleep(2000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, even after a failure above, so the next crash can tell how
                // recent this one was; the process is then killed whatever the outcome.
                PreferenceUtils.setLong(context, "last_crash_time", System.currentTimeMillis());
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    /**
     * 是否允许重启 5s内再次出现异常，不允许重新启动
     */
    private boolean isAllowRestart() {
        long lastCrashTime = PreferenceUtils.getLong(context, "last_crash_time", 0);
        // For example, a crash saved 3000 ms ago gives 3000 > 5000, which is false, so there is no
        // restart. With no saved time, the default of 0 makes the gap large and the restart is
        // allowed.
        return System.currentTimeMillis() - lastCrashTime > 5000;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handleException(ex);
    }

    /**
     * 异常信息监听事件
     */
    public interface OnHandlerExceptionListener {

        /**
         * 异常信息回调方法
         *
         * @param log      异常信息
         * @param model    设备型号信息
         * @param version  系统版本信息
         */
        void handExceptionResult(String log, String model, String version);

    }

}
