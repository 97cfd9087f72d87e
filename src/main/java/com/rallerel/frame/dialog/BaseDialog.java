/*
 * Base dialog that ties each dialog to its owning Activity, applies a shared dialog theme with no
 * title bar, and lets the back key or an outside tap close it. It implements the ICommon helpers
 * by passing calls on to ToastUtils, the application's DbManager and the default EventBus.
 * Subclasses set their content and then call setWindowStyle to size the window in tenths of the
 * screen width and to place it by gravity.
 */
package com.rallerel.frame.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.inter.ICommon;
import com.rallerel.frame.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

public class BaseDialog extends Dialog implements View.OnClickListener, ICommon {

    /**
     * Owning activity, used for screen metrics, the Application lookup, inflation and the
     * subclasses' finish and share calls.
     */
    protected Activity activity;
    /**
     * Means ten tenths, the full screen width, when passed to setWindowStyle; it is not
     * LayoutParams.MATCH_PARENT, which is -1.
     */
    public static final int MATCH_PARENT = 10;

    public BaseDialog(Activity context) {
        super(context, R.style.MCTheme_Widget_Dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        activity = context;
        setOwnerActivity(activity);
        // Has to run before any setContentView, because window features can't be requested once
        // content is set; subclasses set their content only after this constructor returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
    }

    @Override
    public void showHttpError() {
        ToastUtils.showHttpError();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    @Override
    public DbManager getDbManager() {
        // Casts the Application to BaseApplication, so any other Application class throws
        // ClassCastException here.
        return ((BaseApplication) activity.getApplication()).getDbManager();
    }

    @Override
    public boolean isEmpty(TextView text) {
        // Text that is only whitespace counts as empty; the TextView itself must not be null.
        return TextUtils.isEmpty(text.getText().toString().trim());
    }

    @Override
    public boolean isEmpty(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    @Override
    public boolean isEmpty(List list) {
        return list == null || list.size() <= 0;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 居中显示窗口，宽度为屏幕宽度的十分之几
     */
    public void setWindowStyle(int widthPercent) {
        setWindowStyle(widthPercent, WindowManager.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
    }

    /**
     * @param windowWidth  窗口宽度，取值为屏幕宽度的十分之几
     * @param windowHeight 窗口高度
     * @param location     窗口的位置
     */
    public void setWindowStyle(int windowWidth, int windowHeight, int location) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplies before dividing so integer math keeps precision, e.g. 9 on a screen 1080
        // pixels wide gives 9*1080/10 = 972 px.
        lp.width = windowWidth * dm.widthPixels / 10;
        // Height is used as given, a pixel count or a constant such as WRAP_CONTENT, not as
        // tenths.
        lp.height = windowHeight;
        lp.gravity = location;
        // The changed attributes only reach the window once they are written back.
        getWindow().setAttributes(lp);
    }

    @Override
    public View inflate(int id) {
        return View.inflate(activity, id, null);
    }

    @Override
    public void busPost(Object object) {
        EventBus.getDefault().post(object);
    }
}
