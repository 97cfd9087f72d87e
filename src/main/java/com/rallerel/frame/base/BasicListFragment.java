/*
 * Shows a paged list inside a fragment by handing the list work to a ListImpl, which is built the
 * first time a view is needed. Subclasses supply the adapter, layout id and data loading. The
 * anonymous ListImpl sends each of those calls back to the fragment. It also turns a tapped row
 * into an adapter index before calling onItemClick(T, int). onResume and onDestroy pass through to
 * the same list manager.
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

/**
 * 列表抽象类
 */
public abstract class BasicListFragment<T> extends BaseFragment {
    /**
     * Together with isFirst this counts view creations. The first onCreateView only clears
     * isFirstTmp, and the second clears isFirst, so isFirst stays true until the view is created a
     * second time.
     */
    private boolean isFirstTmp = true;
    private IList listManager;
    protected BaseNavigationActivity activity;
    protected Context mContext;
    protected boolean isFirst = true;

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract int findLayoutId();

    protected PullToRefreshListView getListView() {
        return (PullToRefreshListView) listManager.getListView();
    }

    protected int getPageIndex() {
        return listManager.getPageIndex();
    }

    protected int getPageSize() {
        // Read from the "listPageSize" preference with 10 passed as the default; it uses the
        // activity field, so onCreate must have run first.
        return PreferenceUtils.getInt(activity, "listPageSize", 10);
    }

    protected abstract List<T> loadDatas();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException unless the host activity extends
        // BaseNavigationActivity.
        activity = (BaseNavigationActivity) getActivity();
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (isFirstTmp) {
            isFirstTmp = false;
        } else if (isFirst) {
            isFirst = false;
        }

        // When rootView is already set, the existing ListImpl and its view are reused, so initView
        // runs once per fragment instance.
        if (rootView == null) {
            listManager = new ListImpl<T>(getActivity(), false) {

                @Override
                public Object createAdapter() {
                    return BasicListFragment.this.createAdapter();
                }

                @Override
                public int findLayoutId() {
                    return BasicListFragment.this.findLayoutId();
                }

                @Override
                public int getPageSize() {
                    return BasicListFragment.this.getPageSize();
                }

                @Override
                public List loadDatas() {
                    return BasicListFragment.this.loadDatas();
                }

                @Override
                public void onItemClick(AdapterView parent, View view, int position,
                                        long id) {
                    // position counts header views, so subtract them to get the adapter index. For
                    // example, with one header, position 3 is item 2.
                    int index = position
                            - BasicListFragment.this.getListView().getRefreshableView()
                            .getHeaderViewsCount();
                    // A negative index (a header tap) or one past getCount() (a footer tap) is
                    // dropped, so onItemClick only receives real items.
                    if (index >= 0 && index < listManager.getCount()) {
                        BasicListFragment.this.onItemClick(
                                listManager.getItem(index), index);
                    }
                }
            };
            rootView = listManager.getRootView();
            listManager.initView();
        }
        return rootView;
    }

    /**
     * No-op by default; subclasses override it to react to a tapped item and its adapter index.
     */
    protected void onItemClick(T t, int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // listManager is assigned in onCreateView, which the fragment lifecycle runs before
        // onResume.
        listManager.handleTabhost();
    }

    protected void setEmptyMsg(String strEmpty) {
        listManager.setEmptyMsg(strEmpty);
    }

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
