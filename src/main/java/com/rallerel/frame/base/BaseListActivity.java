/*
 * Binds the list screen to a PullToRefreshListView. The adapter comes from createAdapter, no
 * expandable adapter is supplied, and header counts are read from the pull-to-refresh view's inner
 * list.
 */
package com.rallerel.frame.base;

import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;

public abstract class BaseListActivity<T> extends BasicListActivity<T> {

	@Override
	protected BaseExpandableListAdapter createExpandabelAdapter() {
		return null;
	}

	@Override
	protected Object getAdapter() {
		return createAdapter();
	}

	@Override
	protected int getHeaderViewsCount() {
		return getListView().getRefreshableView().getHeaderViewsCount();
	}

	protected PullToRefreshListView getListView() {
		return (PullToRefreshListView) getListManager().getListView();
	}

}
