/*
 * A base activity for the app's screens. On creation it hides the title bar, registers with
 * AppManager and the default EventBus, builds a HandlerManager and tints the system bars. The
 * HandlerManager passes its background and UI callbacks back to this activity's
 * handleBackgroundMessage and handleUiMessage, and every send and obtain method forwards to it.
 * The activity can close in three ways: a delayed UI message from finishDelay, a FinishBusEntity
 * posted on the bus, or a back press when back is enabled. It also offers shared helpers for
 * toasts, empty checks, preferences and the database held by BaseApplication.
 */
package com.rallerel.frame.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.entity.FinishBusEntity;
import com.rallerel.frame.inter.ICommon;
import com.rallerel.frame.inter.IHandler;
import com.rallerel.frame.plugin.permission.PermissionGen;
import com.rallerel.frame.utils.AppManager;
import com.rallerel.frame.utils.HandlerManager;
import com.rallerel.frame.utils.PreferenceUtils;
import com.rallerel.frame.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;

/**
 * activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements ICommon, IHandler {

    /**
     * Set to true only in onDestroy and never reset, so code that outlives the activity can check
     * whether it has been destroyed.
     */
    public boolean isDestory;
    protected Activity activity;

    /**
     * This what code is handled only in handleUiMessage below, so a subclass that overrides
     * handleUiMessage without calling super breaks finishDelay.
     */
    private static final int MSG_CODE_FINISH_DELAY = -2004283118;
    /**
     * Starts as true. When false, onBackPressed ignores the key entirely.
     */
    private boolean isBackPressAble = true;
    private HandlerManager handlerManager;
    protected FragmentManager fragmentManager;

    /**
     * The anonymous subclass sends both callbacks back to this activity, so subclasses override
     * handleBackgroundMessage and handleUiMessage instead of touching the manager.
     */
    private void initHandle() {
        handlerManager = new HandlerManager() {
            @Override
            public void handleBackgroundMessage(Message msg) {
                BaseActivity.this.handleBackgroundMessage(msg);
            }

            @Override
            public void handleUiMessage(Message msg) {
                BaseActivity.this.handleUiMessage(msg);
            }
        };
        handlerManager.oncreate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The platform accepts window features only before content is set, so subclasses must call
        // setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.newInstant().addActivity(this);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep the two calls together.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();

        // The handler is built inside onCreate, so subclasses may send messages from their own
        // onCreate after calling super, but not before it.
        initHandle();
        setStatusBarEnable();
    }


    /**
     * 设置状态给颜色
     */
    public void setStatusBarEnable() {
        int color = ContextCompat.getColor(this, R.color.common_deeper);
        setStatusBarEnable(color);
    }

    public boolean isSetStatusBar() {
        return true;
    }

    public void setStatusBarEnable(int color) {
        // On KitKat and later the status bar is made translucent, so the tint view that
        // SystemBarTintManager places behind it shows through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // The base returns true. A subclass that returns false keeps the translucent bar but gets
        // no tint.
        if (isSetStatusBar()) {
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
        // A value of 0 (Color.TRANSPARENT) turns off navigation bar tinting. The default of black
        // turns it on.
        if (getVertualKeyboardBgColor() != 0) {
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setNavigationBarTintColor(getVertualKeyboardBgColor());
        }
    }

    protected int getVertualKeyboardBgColor() {
        return Color.BLACK;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets only the translucent bit and AND-NOT clears only that bit, so other window flags
        // are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestory = true;
        EventBus.getDefault().unregister(this);
        // The bus is unregistered before the handler manager is shut down, so no bus event reaches
        // this activity after its handlers are released.
        handlerManager.onDestroy();
    }

    protected void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void setIntentNoAnim(Intent intent) {
        // setFlags replaces every flag already on the intent instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    protected void startActivity(Class<?> clsActivity) {
        startActivity(new Intent(this, clsActivity));
    }

    protected void startActivity(Class<?> clsActivity, Bundle bundle) {
        Intent intent = new Intent(this, clsActivity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setBackpressAble(boolean backPressAble) {
        isBackPressAble = backPressAble;
    }

    @Override
    public void onBackPressed() {
        // When back is disabled, the press is ignored and nothing else is done.
        if (isBackPressAble) {
            super.onBackPressed();
        }
    }

    protected String getValue(EditText edit) {
        return edit.getText().toString();
    }

    protected String getValue(TextView edit) {
        return edit.getText().toString();
    }

    protected String getHttpError() {
        // Reads the value stored under the "httpErrMsg" preference key.
        return PreferenceUtils.getString(this, "httpErrMsg");
    }

    /**
     * 获取根布局
     */
    protected View getRootView(Activity activity) {
        // Returns the first child of the content frame, which is the view given to setContentView,
        // or null if no content has been set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * 调试模式
     *
     * @return true 调试模式，false,不是调试模式
     */
    public boolean isDebug() {
        // Returns false when the "debug" preference has never been stored.
        return PreferenceUtils.getBoolean(this, "debug", false);
    }

    @Override
    public void sendBackgroundMessage(int what) {
        handlerManager.sendBackgroundMessage(what);
    }

    @Override
    public void sendBackgroundMessage(int what, Object obj) {
        handlerManager.sendBackgroundMessage(what, obj);
    }

    @Override
    public void sendBackgroundMessage(int what, long delayMillis) {
        handlerManager.sendBackgroundMessage(what, delayMillis);
    }

    @Override
    public void sendBackgroundMessage(int what, Object obj, long delayMillis) {
        handlerManager.sendBackgroundMessage(what, obj, delayMillis);
    }

    @Override
    public void sendBackgroundMessage(Message msg) {
        handlerManager.sendBackgroundMessage(msg);
    }

    @Override
    public void sendBackgroundMessage(Message msg, long delayMillis) {
        handlerManager.sendBackgroundMessage(msg, delayMillis);
    }

    @Override
    public Message obtainBackgroundMessage() {
        return handlerManager.obtainBackgroundMessage();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {

    }

    @Override
    public void sendUiMessage(int what) {
        handlerManager.sendUiMessage(what);
    }

    @Override
    public void sendUiMessage(int what, Object obj) {
        handlerManager.sendUiMessage(what, obj);
    }

    @Override
    public void sendUiMessage(int what, long delayMillis) {
        handlerManager.sendUiMessage(what, delayMillis);
    }

    @Override
    public void sendUiMessage(int what, Object obj, long delayMillis) {
        handlerManager.sendUiMessage(what, obj, delayMillis);
    }

    @Override
    public void sendUiMessage(Message msg) {
        handlerManager.sendUiMessage(msg);
    }

    @Override
    public void sendUiMessage(Message msg, long delayMillis) {
        handlerManager.sendUiMessage(msg, delayMillis);
    }

    @Override
    public Message obtainUiMessage() {
        return handlerManager.obtainUiMessage();
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Only the private finish code is handled here. Other what codes are left to overriding
        // subclasses.
        switch (msg.what) {
            case MSG_CODE_FINISH_DELAY:
                finish();
                break;
        }
    }

    protected void finishDelay() {
        // Uses a default delay of 200 ms.
        finishDelay(200);
    }

    protected void finishDelay(long delayMillis) {
        // Because the finish is posted to the UI handler, finish() runs on the UI thread once the
        // delay has passed.
        sendUiMessage(MSG_CODE_FINISH_DELAY, delayMillis);
    }

    @Override
    public View inflate(int layoutResID) {
        return View.inflate(this, layoutResID, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishBusEntity entity) {
        finish();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    public void showToast(int id) {
        showToast(getResources().getString(id));
    }

    @Override
    public void showHttpError() {
        ToastUtils.showHttpError();
    }

    @Override
    public boolean isEmpty(TextView tv) {
        // Trimming makes a whitespace-only value count as empty, so "  " gives true.
        if (TextUtils.isEmpty(tv.getText().toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty(String str) {
        // Null, "" and whitespace-only strings all count as empty.
        if (str == null || TextUtils.isEmpty(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty(List list) {
        // Both a null list and a list of size 0 count as empty.
        if (list == null || list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public DbManager getDbManager() {
        // The cast requires the application class to be BaseApplication, or a ClassCastException
        // is thrown.
        return ((BaseApplication) getApplication()).getDbManager();
    }

    @Override
    public void busPost(Object obj) {
        EventBus.getDefault().post(obj);
    }

    /**
     * Receives String events posted through busPost on the main thread. It is empty by default, so
     * subclasses override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }

    protected void sleep(long millis) {
        try {
            // Blocks the calling thread, so a call on the UI thread freezes the screen. An
            // interruption ends the sleep early and is only logged.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to PermissionGen with this activity as the target.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
