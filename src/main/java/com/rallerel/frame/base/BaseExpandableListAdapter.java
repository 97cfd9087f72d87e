/*
 * An expandable list adapter that keeps its group items in an AdapterManager. The add, delete,
 * clear and lookup methods all delegate to that manager, and the group count and group items are
 * the manager's count and items. Children are not stored here: each group's children come from the
 * subclass's getChildList, which is used both for child counts and for building child views. Views
 * come from ViewHolder.get with the subclass's layout ids and are filled by fillGroupView or
 * fillChildView. getGroup and getChild return null and every id is 0, so callers use getGroupItem
 * and getChildList instead.
 */
package com.rallerel.frame.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.frame.entity.ViewHolder;
import com.rallerel.frame.inter.IAdapter;
import com.rallerel.frame.utils.AdapterManager;
import com.rallerel.frame.utils.AppManager;

import java.util.List;

public abstract class BaseExpandableListAdapter<G, C> extends android.widget.BaseExpandableListAdapter implements IAdapter<G> {
    /**
     * Captured once, when the adapter is built, from AppManager's current activity. An adapter
     * built before its screen registers in BaseActivity.onCreate would hold a different activity.
     */
    protected Activity activity = AppManager.newInstant().currentActivity();
    private AdapterManager<G> adapterManager = new AdapterManager<G>();


    @Override
    public void addData(G g) {
        adapterManager.addData(g);
    }

    @Override
    public void addDatas(List<G> list) {
        adapterManager.addDatas(list);
    }

    @Override
    public void addData(int index, G g) {
        adapterManager.addData(index, g);
    }

    @Override
    public boolean deleteData(G g) {
        return adapterManager.deleteData(g);
    }

    @Override
    public void clearDatas() {
        adapterManager.clearDatas();
    }

    @Override
    public int getDataIndex(G g) {
        return adapterManager.getDataIndex(g);
    }

    @Override
    public List<G> getDatas() {
        return adapterManager.getDatas();
    }

    @Override
    public G getItem(int position) {
        return adapterManager.getItem(position);
    }

    @Override
    public int getCount() {
        return adapterManager.getCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so the group object must be read through getGroupItem.
        return null;
    }

    @Override
    public int getGroupCount() {
        return getCount();
    }

    /**
     * 获取组的主数据
     */
    public List<G> getGroupDatas() {
        return getDatas();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * 获取组成员
     */
    public G getGroupItem(int groupPosition) {
        return getItem(groupPosition);
    }

    /**
     * 获取组的显示布局
     */
    public abstract int getGroupLayoutId();

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The holder is obtained from ViewHolder.get with the recycled convertView and the group
        // layout id, and the returned row is the holder's convert view.
        ViewHolder holder = ViewHolder.get(convertView, parent, getGroupLayoutId());
        fillGroupView(holder, getGroupItem(groupPosition), groupPosition, isExpanded);
        return holder.getConvertView();
    }

    /**
     * 填充组布局
     */
    public abstract void fillGroupView(ViewHolder holder, G g, int groupPosition, boolean isExpanded);

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * 获取子布局ID
     */
    public abstract int getChildLayoutId();

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(convertView, parent, getChildLayoutId());
        G g = getGroupItem(groupPosition);
        // The list view asks only for childPosition values below getChildrenCount, so the child
        // list has at least one entry here.
        fillChildView(holder, g, getChildList(g).get(childPosition), groupPosition, childPosition, isLastChild);
        return holder.getConvertView();
    }

    /**
     * 填充子布局
     */
    public abstract void fillChildView(ViewHolder holder, G g, C c, int groupPosition, int childPosition, boolean isLastChild);


    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> list = getChildList(getGroupItem(groupPosition));
        // A null child list counts as zero children, so that group shows no rows.
        return list != null ? list.size() : 0;
    }

    /**
     * 获取组的子数据
     */
    public abstract List<C> getChildList(G g);

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, which fits the ids being 0 for every group and child.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
