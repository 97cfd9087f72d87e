/*
 * Builds the tabs of a FragmentTabHost, one per addFragment call, each tab's indicator inflated
 * from the single layout given to the constructor. The constructor attaches the host to the
 * activity's support fragment manager and installs one listener that turns the host's string tab
 * ids back into positions through tagList. Tabs are only appended, so each tab keeps its position,
 * and the tab widget's children line up with tagList.
 */
package com.rallerel.frame.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rallerel.frame.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentTabHost 的标签管理。tabHost 内需有 R.id.realtabcontent 作为Fragment的容器，
 * 标签布局中可有 imageview、textview 显示图标与名称
 */
public class TabHostManager {

    public interface OnTabChangeListener {
        void onTabChanged(int position);
    }

    private FragmentActivity activity;
    private FragmentTabHost tabHost;
    private int tabLayoutId;
    /**
     * Tab names in addFragment order; a name is also the tab's tag, so its index is the position.
     */
    private List<String> tagList = new ArrayList<String>();
    private OnTabChangeListener listener;

    public TabHostManager(FragmentActivity activity, FragmentTabHost tabHost, int tabLayoutId) {
        this.activity = activity;
        this.tabHost = tabHost;
        this.tabLayoutId = tabLayoutId;
        tabHost.setup(activity, activity.getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);//去掉黑色的分割线
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // indexOf gives the first match, so two tabs with the same name both report the
                // first one's position; an id not in the list gives -1 and is not reported.
                int position = tagList.indexOf(tabId);
                if (listener != null && position >= 0) {
                    listener.onTabChanged(position);
                }
            }
        });
    }

    public void addFragment(Class<?> fragment, String tabName, int tabResidDraw) {
        addFragment(fragment, tabName, tabResidDraw, 0, null);
    }

    /**
     * @param fragment       Fragment的class
     * @param tabName        标签名称，同时作为标签的tag
     * @param tabResidDraw   标签图片，0为不设置
     * @param tabResidDrawBg 标签背景，0为不设置
     * @param bundle         Fragment的参数
     */
    public void addFragment(Class<?> fragment, String tabName, int tabResidDraw, int tabResidDrawBg, Bundle bundle) {
        // A null name becomes "" so it can serve as the tag; getTabItemView then leaves the
        // label's text unset.
        if (tabName == null) {
            tabName = "";
        }
        // Recorded before addTab, which selects the first tab and so reports it at once.
        tagList.add(tabName);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName).setIndicator(getTabItemView(tabName, tabResidDraw));
        tabHost.addTab(tabSpec, fragment, bundle);
        if (tabResidDrawBg != 0) {
            // The tab just added is the widget's last child, so with three tabs added its index is
            // 3 - 1 = 2.
            tabHost.getTabWidget().getChildAt(tagList.size() - 1).setBackgroundResource(tabResidDrawBg);
        }
    }

    /**
     * The first tab is reported while addFragment runs, so a listener set after that call does not
     * hear of it.
     */
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    private View getTabItemView(String tabName, int tabResidDraw) {
        View tabView = View.inflate(activity, tabLayoutId, null);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.imageview);
        if (imageView != null && tabResidDraw != 0) {
            imageView.setImageResource(tabResidDraw);
        }
        TextView textView = (TextView) tabView.findViewById(R.id.textview);
        if (textView != null && !TextUtils.isEmpty(tabName)) {
            textView.setText(tabName);
        }
        return tabView;
    }
}
