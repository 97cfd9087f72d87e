/*
 * A PopupWindow base that supplies the ICommon helpers: emptiness checks, database access through
 * the application, toasts, inflation against the hosting activity and EventBus posting. Subclasses
 * build their content with inflate and handle clicks by overriding onClick, which does nothing
 * here.
 */
package com.rallerel.frame.pop;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.inter.ICommon;
import com.rallerel.frame.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;

/**
 * 所有弹出窗体的父类，此类已实现ICommon方法，子类可通过this.方法名调用
 */
public class BasePop extends PopupWindow implements ICommon, View.OnClickListener {

    protected Activity activity;

    public BasePop(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isEmpty(List list) {
        if (list == null || list.size() == 0)
            return true;
        return false;
    }

    @Override
    public boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, since "  " trims to "".
        if (str == null || TextUtils.isEmpty(str.trim()))
            return true;
        return false;
    }

    @Override
    public boolean isEmpty(TextView tv) {
        // There is no null check here, so tv must be non-null.
        if (TextUtils.isEmpty(tv.getText().toString().trim()))
            return true;
        return false;
    }

    @Override
    public DbManager getDbManager() {
        // The activity's Application must be a BaseApplication, or the cast throws
        // ClassCastException.
        return ((BaseApplication) activity.getApplication()).getDbManager();
    }

    @Override
    public void showHttpError() {
        ToastUtils.showHttpError();
    }

    @Override
    public void showToast(String cont) {
        ToastUtils.show(cont);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View inflate(int layoutId) {
        // With no parent, the layout root's XML layout params are not applied at inflation.
        return View.inflate(activity, layoutId, null);
    }

    @Override
    public void busPost(Object obj) {
        EventBus.getDefault().post(obj);
    }

}
