/*
 * Runs the launch screen: it logs system and display details, then keeps asking for the external
 * storage read permission until it is granted, and only then initializes the application and hands
 * over to the subclass. Control runs from onResume to a delayed MSG_PERMISSION_CODE, then to the
 * PermissionGen request, then to one of the annotated callbacks, which share state through
 * isPermissionGranted. Back is ignored, and finish() is blocked until a FinishBusEntity arrives,
 * which is what the dialog's cancel button posts. Toast requests from elsewhere arrive through
 * EventBus and are replayed on the UI handler.
 */
package com.rallerel.frame.base;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.dialog.SimpleDialog;
import com.rallerel.frame.entity.FinishBusEntity;
import com.rallerel.frame.entity.ToastBusEntity;
import com.rallerel.frame.plugin.permission.PermissionBelowM;
import com.rallerel.frame.plugin.permission.PermissionDenied;
import com.rallerel.frame.plugin.permission.PermissionGen;
import com.rallerel.frame.plugin.permission.PermissionGranted;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.NetUtils;
import com.rallerel.frame.utils.ScreenUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 项目启动画面页面使用，完成权限获取，返回键不终止程序执行
 */
public abstract class BaseSplashActivity extends BaseNavigationActivity {

    private static final int MSG_TOAST = 17442;
    private static final int MSG_PERMISSION_CODE = 17441;

    /**
     * This request code ties the PermissionGen request to the three annotated callbacks below, and
     * all of them must use the same value.
     */
    protected static final int PERMISSION_REQUEST = 100;
    protected SimpleDialog permissionDialog;// 设置权限提示框
    /**
     * Set only by onEvent(FinishBusEntity); finish() calls through to the real finish only while
     * this is true.
     */
    private boolean isBusFinish;// EventBus action是否设置可终止应用程序运行
    private boolean isPermissionGranted;// 权限已获取，初始化已执行

    protected abstract void initComplete();// 开始工作(初始化)

    @Override
    public boolean isSetStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        LogUtils.e("启动页禁止返回...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NetUtils.isConnected(this)) {
            showHttpError();
        }
        showInitLog();
        showDisplayMetrics();
    }

    private void showInitLog() {
        LogUtils.e("系统API版本：" + AppUtils.getSystemVersion());
        LogUtils.e("系统版本：" + AppUtils.getSystemRelease());
    }

    private void showDisplayMetrics() {
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        int densityDpi = display.densityDpi;
        StringBuffer sb = new StringBuffer();
        sb.append("屏幕密度：" + densityDpi);
        // Buckets have an exclusive lower bound: 420 dpi logs "3x, xxhdpi", exactly 480 falls into
        // the same bucket, and only values above 480 log xxxhdpi.
        if (densityDpi > 480)
            sb.append(", 4x, xxxhdpi");
        else if (densityDpi > 320)
            sb.append(", 3x, xxhdpi");
        else if (densityDpi > 240)
            sb.append(", 2x, xhdpi");
        else if (densityDpi > 160)
            sb.append(", 1.5x, hdpi");
        else
            sb.append(", 1x, mdpi");
        LogUtils.e(sb.toString());
        LogUtils.e("屏幕像素：" + ScreenUtils.getScreenHeight(this) + "x" + ScreenUtils.getScreenWidth(this));
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_TOAST:// 显示Toast
                ToastBusEntity busEntity = (ToastBusEntity) msg.obj;
                Toast.makeText(this, busEntity.msg, busEntity.duration).show();
                break;
            case MSG_PERMISSION_CODE:// 检查权限
                PermissionGen
                        .with(this)
                        .addRequestCode(PERMISSION_REQUEST)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
                break;
            default:
                break;
        }
    }

    /**
     * 手机系统版本小于6.0时调用
     */
    @PermissionBelowM(PERMISSION_REQUEST)
    public boolean permissionBelowM() {
        return true;
    }

    @PermissionGranted(PERMISSION_REQUEST)
    public void permissionSuccess() {
        // Set before init so that onResume stops scheduling new requests once the grant has been
        // seen.
        isPermissionGranted = true;
        allowPermissionHandle();
    }

    @PermissionDenied(PERMISSION_REQUEST)
    public void permissionFail() {
        // The dialog is built once and reused, so repeated denials on later resumes show the same
        // instance.
        if (permissionDialog == null) {
            permissionDialog = new SimpleDialog(this, "提示", getPermissionTip(),
                    "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    // Cancelling posts a FinishBusEntity, which onEvent below turns into
                    // isBusFinish = true so that finish() can actually close the screen.
                    busPost(new FinishBusEntity());
                }
            }, "开启", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                    // Opening the settings page leaves this activity; when the user comes back,
                    // onResume schedules a new request.
                    AppUtils.goPrivilegePage(activity);
                }
            });
        }
        permissionDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests 500 ms after every resume until granted, for example on return from the
        // settings page. It is skipped while the dialog is showing, so a second request does not
        // stack over it, and once granted, so init and initComplete run only once.
        if (!isPermissionGranted && (permissionDialog == null || !permissionDialog.isShowing()))
            sendUiMessage(MSG_PERMISSION_CODE, 500L);
    }

    @Override
    public void finish() {
        // Without the flag the call is swallowed and the activity stays open.
        if (isBusFinish)
            super.finish();
        LogUtils.e("注意：启动页只有在退出应用时才能finish");
    }

    protected void allowPermissionHandle() {
        ((BaseApplication) getApplication()).init();
        initComplete();
    }

    /**
     * 获取读和写系存储的权限提示语
     *
     * @return
     */
    protected String getPermissionTip() {
        // Builds the settings-path hint with the application name inserted twice; it becomes the
        // message of the denial dialog.
        return "在设置-应用-" + AppUtils.getApplicationName(this) + "-权限中开启存储空间权限，以正常使用" + AppUtils.getApplicationName(this) + "功能";
    }

    @Override
    public void onEvent(FinishBusEntity busEntity) {// 内部接收
        // The flag is set before delegating so that, if the parent's handler finishes the
        // activity, finish() lets the call through.
        isBusFinish = true;
        super.onEvent(busEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToastBusEntity busEntity) {// 外部发送
        // Reposts through the UI handler instead of showing the toast here, so every toast is
        // shown from handleUiMessage.
        sendUiMessage(MSG_TOAST, busEntity);
    }
}
