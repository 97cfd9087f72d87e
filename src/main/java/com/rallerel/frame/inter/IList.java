/*
 * Describes a paged list screen: adapter creation, background loading of the current page by index
 * and size, item and group access for flat or expandable lists, refresh from the first page, tab
 * handling, background and UI message handling, and onDestroy to end the background thread.
 */
package com.rallerel.frame.inter;

import android.os.Message;
import android.view.View;

import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshAdapterViewBase;

import java.util.List;

/**
 * 分页列表接口
 */
public interface IList {

    /** 创建适配器，返回BaseListAdapter或BaseExpandableListAdapter */
    Object createAdapter();

    /** 在后台线程加载当前页的数据 */
    List loadDatas();

    int getPageSize();

    int getPageIndex();

    int getCount();

    <T> T getItem(int position);

    void setIsInTabHost(boolean isInTabHost);

    /** tabhost切换时刷新列表 */
    void handleTabhost();

    void initView();

    /** 从第一页重新加载 */
    void refresh();

    void setEmptyMsg(String msg);

    View getRootView();

    PullToRefreshAdapterViewBase getListView();

    int getGroupCount();

    int getChildCount(int groupPosition);

    Object getGroupItem(int groupPosition);

    void handleBackgroundMessage(Message msg);

    void handleUiMessage(Message msg);

    /** 结束后台线程，列表所在页面销毁时调用 */
    void onDestroy();
}
