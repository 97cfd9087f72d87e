/*
 * A list screen that, like the staggered-grid variant, drives paging and loading through a
 * ListImpl and forwards its hooks to the subclass, but it passes the adapter on as an untyped
 * Object from getAdapter. Item clicks are adjusted by the header count the subclass reports before
 * the bean is looked up. listManager is created in onCreate and exposed through getListManager, so
 * that getter returns null before onCreate.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rallerel.frame.impl.ListImpl;
import com.rallerel.frame.inter.IList;
import com.rallerel.frame.utils.PreferenceUtils;

import java.util.List;

/**
 * 基本List显示类
 * 
 */
public abstract class BasicListActivity<T> extends BaseNavigationActivity {

	private IList listManager;// 列表接口

	protected IList getListManager() {
		return listManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(findLayoutId());
		listManager = new ListImpl<T>(this, true) {
			@Override
			public Object createAdapter() {
				// ListImpl's adapter comes only from getAdapter; this class never calls
				// createAdapter or createExpandabelAdapter itself.
				return BasicListActivity.this.getAdapter();
			}

			@Override
			public List<T> loadDatas() {
				return BasicListActivity.this.loadDatas();
			}

			@Override
			public String initTitle() {
				return BasicListActivity.this.initTitle();
			}

			@Override
			public int getPageSize() {
				return BasicListActivity.this.getPageSize();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// If getHeaderViewsCount returns 2, a click at position 2 becomes item 0.
				// Positions 0 and 1 give negative indexes and are dropped, as are indexes beyond
				// the loaded count.
				final int index = position - BasicListActivity.this.getHeaderViewsCount();
				if (index >= 0 && index < listManager.getCount())
					BasicListActivity.this.onItemClick(listManager.getItem(index), index);
			}
		};
		listManager.initView();
	}

    /**
     * 获取头视图的数量
     * @return
     */
	protected abstract int getHeaderViewsCount();

	/**
	 * 创建适配器,如果是ListView返回createAdapter，如果是ExpendableListView则返回createExpandabelAdapter
	 * 
	 * @return
	 */
	protected abstract Object getAdapter();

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
		// Uses the same preference key and default of 10 as the staggered-grid screen, so one
		// stored value sets both.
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
	 * 
	 * @param bean
	 * @param position
	 */
	protected void onItemClick(T bean, int position) {
	}

	/**
	 * createAdapter返回BaseListAdapter
	 * 
	 * @return
	 */
	protected abstract BaseListAdapter<T> createAdapter();

	/**
	 * createExpandabelAdapter返回BaseExpandableListAdapter
	 * 
	 * @return
	 */
	protected abstract BaseExpandableListAdapter createExpandabelAdapter();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		listManager.onDestroy();
	}
}
