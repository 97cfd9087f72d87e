/*
 * A base fragment that mirrors BaseActivity. onAttach stores the host activity. onCreate registers
 * with the default EventBus and builds a HandlerManager whose callbacks go back to
 * handleBackgroundMessage and handleUiMessage, and onDestroy undoes both. Unlike the activity, its
 * handleUiMessage is empty and it does not subscribe to FinishBusEntity, so it has no delayed
 * finish. Subclasses are expected to assign rootView, which findViewById and removeRootParent
 * read. It also offers helpers for the keyboard, toasts, empty checks, the database and starting
 * activities.
 */
package com.rallerel.frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.inter.ICommon;
import com.rallerel.frame.inter.IHandler;
import com.rallerel.frame.plugin.permission.PermissionGen;
import com.rallerel.frame.utils.HandlerManager;
import com.rallerel.frame.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;

/**
 * fragment的基类
 */
public abstract class BaseFragment extends Fragment implements ICommon, IHandler {
    /**
     * Never assigned here. findViewById throws when it is null, and removeRootParent skips it.
     */
    protected View rootView;
    private HandlerManager handlerManager;
    /**
     * Assigned in onAttach and null before then, so inflate and the startActivity helpers need the
     * fragment to be attached.
     */
    protected Activity activity;

    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 初始化消息处理
     */
    private void initHandle() {
        // The anonymous subclass sends both handler callbacks back to this fragment's overridable
        // methods.
        handlerManager = new HandlerManager() {
            @Override
            public void handleBackgroundMessage(Message msg) {
                BaseFragment.this.handleBackgroundMessage(msg);
            }

            @Override
            public void handleUiMessage(Message msg) {
                BaseFragment.this.handleUiMessage(msg);
            }
        };
        handlerManager.oncreate();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; keep the two calls together.
        EventBus.getDefault().register(this);
        // The handler manager exists only from this point on, so any send or obtain call made
        // before onCreate throws a NullPointerException.
        initHandle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handlerManager.onDestroy();
    }

    @Override
    public DbManager getDbManager() {
        // Needs an attached host activity, and an application class of type BaseApplication.
        return ((BaseApplication) getActivity().getApplication()).getDbManager();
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

    }

    @Override
    public View inflate(int layoutResID) {
        // Inflates with the host activity as context and no parent, so layout parameters that need
        // a parent are not applied.
        return View.inflate(activity, layoutResID, null);
    }

    @Override
    public boolean isEmpty(TextView tv) {
        if (TextUtils.isEmpty(tv.getText().toString().trim())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty(String str) {
        if (str == null || TextUtils.isEmpty(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty(List list) {
        if (list == null || list.size() == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 显示软件盘
     */
    protected void showSoftInput() {
        // Shows the keyboard for the focused view; nothing happens when no view has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null)
            imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideSoftInput(Context ctx) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The service comes from ctx, but the focused view comes from the host activity. Nothing
        // is hidden when no view has focus.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public void showHttpError() {
        ToastUtils.showHttpError();
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * 清空根布局的父布局
     */
    protected void removeRootParent() {
        // Removes every child of the old parent, not just rootView. This lets a kept rootView be
        // returned again, since the platform refuses to add a view that still has a parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeAllViews();
        }
    }

    @Override
    public void busPost(Object obj) {
        EventBus.getDefault().post(obj);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
    }

    protected void startActivity(Class<?> clsActivity) {
        // Goes through Fragment.startActivity(Intent), so the launch is routed through the host
        // activity.
        startActivity(new Intent(activity, clsActivity));
    }

    protected void startActivity(Class<?> clsActivity, Bundle bundle) {
        Intent intent = new Intent(activity, clsActivity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to PermissionGen with this fragment as the target.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
