/*
 * A staggered-grid list screen that hands paging, loading and item clicks to a ListImpl, which
 * forwards each of its hooks back to the subclass's abstract methods. setContentView runs before
 * the ListImpl is built and before initView is called. listManager is shared by the helpers below
 * and released in onDestroy.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.frame.impl.ListImpl;
import com.rallerel.frame.inter.IList;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshStaggeredGridView;
import com.rallerel.frame.utils.PreferenceUtils;

import java.util.List;

/**
 * 瀑布流Activity
 */
public abstract class BaseStaggeredGridActivity<T> extends
		BaseNavigationActivity  {

	private IList listManager;// 列表接口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutId());
		// An anonymous subclass lets ListImpl's callbacks resolve to this activity's methods; the
		// explicit outer-class prefix avoids recursing into the ListImpl methods of the same name.
		listManager = new ListImpl<T>(this, true) {
			@Override
			public BaseListAdapter<T> createAdapter() {
				return BaseStaggeredGridActivity.this.createAdapter();
			}
			@Override
			public List<T> loadDatas() {
				return BaseStaggeredGridActivity.this.loadDatas();
			}
			@Override
			public String initTitle() {
				return BaseStaggeredGridActivity.this.initTitle();
			}
			@Override
			public int getPageSize() {
				return BaseStaggeredGridActivity.this.getPageSize();
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Header views shift adapter positions: with one header, a click at position 3
				// maps to item 2, and a click on the header itself gives -1 and is ignored.
				final int index = position - BaseStaggeredGridActivity.this.getListView().getRefreshableView().getHeaderViewsCount();
				if (index >= 0 && index < listManager.getCount())
					BaseStaggeredGridActivity.this.onItemClick(listManager.getItem(index), index);
			}
		};
		listManager.initView();
	}

	/**
	 * 加载自定义的布局
	 * 
	 * @return
	 */
	protected abstract int findLayoutId();

	/**
	 * 显示的LogoBar标题
	 * 
	 * @return
	 */
	protected abstract String initTitle();

	/**
	 * 每页显示的个数 +PreferenceUtils.putInt(this, "listPageSize", 12);
	 * 
	 * @return
	 */
	protected int getPageSize() {
		// The page size comes from the shared preference "listPageSize" and falls back to 10 when
		// no value has been stored.
		return PreferenceUtils.getInt(this, "listPageSize", 10);
	}

	/**
	 * 设置空数据提示
	 * 
	 * @param empty
	 */
	protected void setEmptyMsg(String empty) {
		listManager.setEmptyMsg(empty);
	}

	/**
	 * 获取页
	 * 
	 * @return
	 */
	protected int getPageIndex() {
		return listManager.getPageIndex();
	}

	/**
	 * 用于加载数据
	 * 
	 * @return
	 */
	protected abstract List<T> loadDatas();

	/**
	 * List点击事件
	 * @param bean
	 * @param position
	 */
	protected void onItemClick(T bean, int position) {
	}

	/**
	 * 创建adapter
	 * 
	 * @return
	 */
	protected abstract BaseListAdapter<T> createAdapter();

	/**
	 * 获取列表
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected PullToRefreshStaggeredGridView getListView() {
		// Casts whatever view ListImpl created, so the layout must hold a
		// PullToRefreshStaggeredGridView or this cast throws.
		return (PullToRefreshStaggeredGridView) listManager.getListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listManager.onDestroy();
	}
}
