/*
 * A tabbed activity built on FragmentTabHost: subclasses register tabs with addFragment and then
 * call initView, which creates one tab per registered holder in registration order. fragmentList
 * and tagList are parallel lists indexed by tab position. Each tab's tag is its name: getFragment
 * uses it to look up the fragment, and onTabChanged uses it to map a tab id back to a position.
 * addFragment calls made after initView are not turned into tabs.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * tabhost
 */
@Deprecated
public abstract class BaseTabhostFragmentActivity extends
		BaseNavigationActivity implements TabHost.OnTabChangeListener {

	protected FragmentTabHost mTabHost;
	/**
	 * Holders in registration order; index i here is tab i in the widget.
	 */
	private List<FragmentHolder> fragmentList = new ArrayList<FragmentHolder>();
	/**
	 * Tags parallel to fragmentList, so that getFragment looks up the same tag that the tab host
	 * was given.
	 */
	private List<String> tagList = new ArrayList<String>();

	/**
	 * setContentView布局名称
	 * 
	 * @return
	 */
	protected abstract int getLayoutId();

	/**
	 * 返回tab布局的Id
	 * 
	 * @return
	 */
	protected abstract int getTabLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
	}

	public void addFragment(Class<?> fragment, String tabName, int tabResidDraw) {
		// Shorthand with no background (0) and no arguments.
		addFragment(fragment, tabName, tabResidDraw, 0, null);
	}

	/**
	 * 增加Fragment必须实现的方法
	 * @param fragment
	 * @param tabName
	 * @param tabResidDraw
	 * @param tabResidDrawBg
	 */
	public void addFragment(Class<?> fragment, String tabName,
			int tabResidDraw, int tabResidDrawBg) {
		addFragment(fragment, tabName, tabResidDraw, tabResidDrawBg, null);
	}

	/**
	 * 增加Fragment必须实现的方法
	 * @param fragment
	 * @param tabName
	 * @param tabResidDraw
	 * @param tabResidDrawBg
	 * @param bundle
	 */
	public void addFragment(Class<?> fragment, String tabName,
			int tabResidDraw, int tabResidDrawBg,Bundle bundle) {
		this.tagList.add(tabName == null ? "" : tabName);// initView registers a null name as ""
		fragmentList.add(new FragmentHolder(fragment, tabName, tabResidDraw, tabResidDrawBg,bundle));
	}

	/**
	 * 获取Fragment
	 * 
	 * @param index
	 * @return
	 */
	protected Fragment getFragment(int index) {
		// findFragmentByTag returns null until the tab host has added that tab's fragment, and an
		// index out of range throws from the list.
		return getSupportFragmentManager().findFragmentByTag(
				tagList.get(index));
	}

	/**
	 * Fragment的Holder类
	 * 
	 */
	public class FragmentHolder {

		public Class<?> fragment;// Fragment的class
		public String tabName;// 标签名称
		public int tabResid;// 标签图片
		public int tabBackground;// 标签背景
		public Bundle bundle;

		public FragmentHolder(Class<?> fragment, String tabName,
				int tabResid, int tabBackground,Bundle bundle) {
			super();
			this.fragment = fragment;
			this.tabName = tabName;
			this.tabResid = tabResid;
			this.tabBackground = tabBackground;
			this.bundle = bundle;
		}
	}

	/**
	 * 该处可自定义布局
	 * 
	 * @param tab
	 * @return
	 */
	private View getTabItemView(int tab) {
		// Each call inflates a new view from getTabLayoutId. The icon and label are filled only if
		// the layout has views with ids imageview and textview, and only for a non-zero icon and a
		// non-empty name.
		View tabView = View.inflate(this, getTabLayoutId(), null);
		ImageView imageView = (ImageView) tabView.findViewById(R.id.imageview);
		if (imageView != null) {
			if (fragmentList.get(tab).tabResid != 0)
				imageView.setImageResource(fragmentList.get(tab).tabResid);
		}
		TextView textView = (TextView) tabView.findViewById(R.id.textview);
		if (textView != null) {
			if (!TextUtils.isEmpty(fragmentList.get(tab).tabName))
				textView.setText(fragmentList.get(tab).tabName);
		}
		return tabView;
	}

	/**
	 * 初始化控件
	 */
	protected void initView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		int fragmentSize = this.fragmentList.size();
		for (int i = 0; i < fragmentSize; i++) {
			FragmentHolder fragmentHolder = fragmentList.get(i);
			// Normalized here because newTabSpec uses the name as the tab tag.
			if (fragmentHolder.tabName == null) {
				fragmentHolder.tabName = "";
			}
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(fragmentHolder.tabName).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec,fragmentHolder.fragment,fragmentHolder.bundle);

			if (fragmentHolder.tabBackground != 0) {
				// Child index i matches tab i because tabs are added in list order.
				View view = mTabHost.getTabWidget().getChildAt(i);
				view.setBackgroundResource(fragmentHolder.tabBackground);
			}
		}
		mTabHost.getTabWidget().setDividerDrawable(null);//去掉黑色的分割线
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Maps the tab id back to a position by name, and the first match wins. Tabs with empty
		// names never match, so onTabChanged(int) is not called for them.
		int fragmentSize = this.fragmentList.size();
		for (int i = 0; i < fragmentSize; i++)
			if (!TextUtils.isEmpty(fragmentList.get(i).tabName)
					&& fragmentList.get(i).tabName.equals(tabId)) {
				this.onTabChanged(i);
				break;
			}
	}

	/**
	 * Empty hook for subclasses; position is the index in registration order.
	 */
	public void onTabChanged(int position) {
	}
}
