/*
 * Collects helpers shared by pages, adapters and dialogs: toast and HTTP-error messages, empty
 * checks for views, strings and lists, database access, layout inflation and EventBus posting.
 */
package com.rallerel.frame.inter;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.xutils.DbManager;

/**
 * 页面、适配器、弹窗共用的方法
 */
public interface ICommon {

    /** 显示提示 */
    void showToast(String text);

    /** 显示网络请求失败的提示 */
    void showHttpError();

    boolean isEmpty(TextView tv);

    boolean isEmpty(String str);

    boolean isEmpty(List list);

    /** 获取数据库 */
    DbManager getDbManager();

    /** 加载布局 */
    View inflate(int layoutId);

    /** 发送EventBus消息 */
    void busPost(Object obj);
}
