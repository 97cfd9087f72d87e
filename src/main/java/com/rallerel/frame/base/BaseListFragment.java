/*
 * Provides a paged, pull-to-refresh list fragment. On first view creation it builds an anonymous
 * ListImpl whose createAdapter, findLayoutId, getPageSize and loadDatas calls forward to this
 * fragment's own methods, then uses the ListImpl's root view as the fragment's view. Row clicks
 * are turned from list positions into data positions before they reach onItemClick(T, int). The
 * listManager can only be used after onCreateView: onResume, setEmptyMsg and setIsInTabHost all go
 * through it, and onDestroy releases it.
 */
package com.rallerel.frame.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.rallerel.frame.impl.ListImpl;
import com.rallerel.frame.inter.IList;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;
import com.rallerel.frame.utils.PreferenceUtils;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {

    /**
     * Set in onCreate by casting the host, so the fragment must be attached to a
     * BaseNavigationActivity.
     */
    protected BaseNavigationActivity activity;

    // 列表分页核心接口，列表的所有操作都通过此接口进行
    private IList listManager;

    protected Context mContext;

    /**
     * Tracks whether onCreateView has run yet. isFirst stays true during the first view creation
     * and turns false on the second call and every later one.
     */
    private boolean isFirstTmp = true;

    protected boolean isFirst = true;

    /**
     * 创建适配器的方法，必须在子类中复写此方法，返回一个BaseListAdapter<Data>
     */
    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * 返回布局Id，请在子类中重写并返回一个布局ID
     *
     * @return 布局Id
     */
    protected abstract int findLayoutId();

    /**
     * 返回当前的listManager对象
     * <p>
     * 刷新列表数据项可以用此方法获取到接口对象，便于调用接口方法刷新列表数据
     *
     * @return 实现IList接口的列表分页类
     */
    protected IList getListManager() {
        return listManager;
    }

    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) listManager.getListView();
    }

    /**
     * 获取当前页码
     *
     * @return 当前页码
     */
    protected int getPageIndex() {
        return listManager.getPageIndex();
    }

    /**
     * 获取每页的记录数量(可以重载)，默认读取配置中的值
     *
     * @return 每页记录数量
     */
    protected int getPageSize() {
        // Reads the stored listPageSize preference and falls back to 10 when it is unset; it needs
        // activity, so call it only after onCreate.
        return PreferenceUtils.getInt(activity, "listPageSize", 10);
    }

    /**
     * 加载数据项执行体（必须重载）
     *
     * @return 实体数据集
     */
    protected abstract List<T> loadDatas();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseNavigationActivity) getActivity();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 当前是创建Fragment view
        if (isFirstTmp) {
            // 是第一次创建Fragment view
            isFirstTmp = false;
        } else {
            // 不是第一次创建Fragment view
            if (isFirst) {
                isFirst = false;
            }
        }
        // When rootView already exists, the existing list manager and view are returned instead of
        // building new ones.
        if (rootView == null) {
            listManager = new ListImpl<T>(getActivity(), false) {

                @Override
                public BaseListAdapter createAdapter() {
                    return BaseListFragment.this.createAdapter();
                }

                @Override
                public int findLayoutId() {
                    return BaseListFragment.this.findLayoutId();
                }

                @Override
                public int getPageSize() {
                    return BaseListFragment.this.getPageSize();
                }

                @Override
                public List loadDatas() {
                    return BaseListFragment.this.loadDatas();
                }

                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    // 减去头部视图数量后，将点击事件转交给子类处理
                    position = position - BaseListFragment.this.getListView().getRefreshableView().getHeaderViewsCount();
                    if (position >= 0 && position < BaseListFragment.this.listManager.getCount()) {
                        BaseListFragment.this.onItemClick(BaseListFragment.this.listManager.getItem(position), position);
                    }
                }
            };
            rootView = listManager.getRootView();
            listManager.initView();
        }
        return rootView;
    }

    /**
     * 子类继承此方法专门处理列表点击事件
     *
     * @param data     被点击的实体数据
     * @param position 实体数据在列表中的位置
     */
    protected void onItemClick(T data, int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes onCreateView has already created listManager.
        listManager.handleTabhost();
    }

    /**
     * 设置当列表为空时显示的提示语句
     *
     * @param emptyMsg 空数据时显示的提示语
     */
    protected void setEmptyMsg(String emptyMsg) {
        listManager.setEmptyMsg(emptyMsg);
    }

    /**
     * 设置当前列表是否在TabHost中
     *
     * @param isInTabHost 当前布局是否在TabHost中
     */
    protected void setIsInTabHost(boolean isInTabHost) {
        listManager.setIsInTabHost(isInTabHost);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never created.
        if (listManager != null) {
            listManager.onDestroy();
        }
    }
}
