/*
 * A grid version of BasicListActivity. It supplies the plain adapter from createAdapter, no
 * expandable adapter and zero header views, and it exposes the list manager's view as a
 * PullToRefreshGridView.
 */
package com.rallerel.frame.base;

import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshGridView;

public abstract class BaseGridActivity<T> extends BasicListActivity<T> {

	@Override
	protected BaseExpandableListAdapter createExpandabelAdapter() {
		return null;
	}

	@Override
	protected int getHeaderViewsCount() {
		return 0;
	}

	@Override
	protected Object getAdapter() {
		return createAdapter();
	}
	protected PullToRefreshGridView getGirdView() {
		return (PullToRefreshGridView) getListManager().getListView();
	}
}
