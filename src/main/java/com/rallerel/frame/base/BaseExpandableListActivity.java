/*
 * Adapts BasicListActivity to a pull-to-refresh expandable list. The plain createAdapter returns
 * null, and getAdapter returns the expandable adapter instead. After super.onCreate builds the
 * list manager, onCreate hides the group indicator and, when isExpandOnlyOne is true, keeps only
 * one group open. Group and child clicks are turned into typed hooks, using the list manager's
 * group items and getChildList.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshExpandableListView;

import java.util.List;

public abstract class BaseExpandableListActivity<G, C> extends BasicListActivity {

    /**
     * A value of -1 means no group has been expanded yet. It is updated only while isExpandOnlyOne
     * is true.
     */
    private int lastExpandPosition = -1;

    @Override
    protected BaseListAdapter createAdapter() {
        return null;
    }

    @Override
    protected Object getAdapter() {
        return createExpandabelAdapter();
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ExpandableListView listView = getListView().getRefreshableView();
        listView.setGroupIndicator(null);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (isExpandOnlyOne()) {
                    // For example, if group 2 is open and group 5 is expanded, group 2 is
                    // collapsed and 5 is recorded. Expanding the recorded group again collapses
                    // nothing.
                    if (lastExpandPosition >= 0 && lastExpandPosition != groupPosition) {
                        listView.collapseGroup(lastExpandPosition);
                    }
                    lastExpandPosition = groupPosition;
                }
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                BaseExpandableListActivity.this.onGroupClick(parent, (G) getListManager().getGroupItem(groupPosition), groupPosition);
                // Returning false lets the list still expand or collapse the group after the hook
                // runs.
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                G g = (G) getListManager().getGroupItem(groupPosition);
                // The child is found through getChildList, so it must return the same list, in the
                // same order, that the adapter draws.
                BaseExpandableListActivity.this.onChildClick(parent, g, getChildList(g).get(childPosition), groupPosition, childPosition);
                return false;
            }
        });
    }

    @Override
    protected int getHeaderViewsCount() {
        // The header count comes from the inner ExpandableListView, not from the pull-to-refresh
        // wrapper.
        return getListView().getRefreshableView().getHeaderViewsCount();
    }

    /**
     * 必须重写
     *
     * @return true表示同时只有一个展开的，false，表示可同时展开多个
     */
    protected abstract boolean isExpandOnlyOne();

    protected PullToRefreshExpandableListView getListView() {
        return (PullToRefreshExpandableListView) getListManager().getListView();
    }

    /**
     * 获取组的子数据
     */
    public abstract List<C> getChildList(G g);

    /**
     * group点击
     */
    public void onGroupClick(ExpandableListView parent, G g, int groupPosition) {

    }

    /**
     * child点击
     */
    public void onChildClick(ExpandableListView parent, G g, C c, int groupPosition, int childPosition) {

    }
}
