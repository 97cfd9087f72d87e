/*
 * Shows a paged news list with a three-way category switch that appears twice. One copy is a
 * header row inside the list; the other is a fixed bar in the fragment layout, shown only once the
 * list scrolls past its headers. switchTab keeps both copies in step and sets tabType, which
 * loadDatas passes to NewsListTask. onClick calls switchTab, empties the adapter and refreshes,
 * which leads back to loadDatas. Setup in onCreateView runs only on first creation, and item
 * clicks open WebActivity with the entry's details.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.base.BaseListFragment;

import java.util.List;

import ks.cos.request.NewsListTask;
import ks.cos.entity.NewsEntity;
import ks.cos.ui.adapter.NewsAdapter;
import ks.cos.ui.activity.WebActivity;
import ks.cos.util.AppConfig;

public class NewsTabFragment extends BaseListFragment implements View.OnClickListener {
	@BindView(R.id.vFixedTab)
	View vFixedTab;

	/**
	 * Each tab has a label in the fixed bar (tvTab1..3) and a twin in the list header row
	 * (tvTab11..33), and the indicators follow the same pairing.
	 */
	private TextView tvTab1, tvTab11, tvTab2, tvTab22, tvTab3, tvTab33;

	private View indicator1, indicator11, indicator2, indicator22, indicator3, indicator33;
	/**
	 * Category code sent to NewsListTask. A value of 0 means no tab has been switched yet, so
	 * loadDatas falls back to the "type" argument.
	 */
	private int tabType;
	private NewsAdapter adapter;

	/**
	 * Clears all six indicators and labels first, then marks only the pair for the chosen index,
	 * so one tab looks active in both bars. Index 0, 1 and 2 map to tabType 2, 3 and 4; any other
	 * index leaves every tab unmarked and tabType unchanged.
	 */
	private void switchTab(int index) {
		indicator1.setVisibility(View.INVISIBLE);
		indicator2.setVisibility(View.INVISIBLE);
		indicator3.setVisibility(View.INVISIBLE);
		indicator11.setVisibility(View.INVISIBLE);
		indicator22.setVisibility(View.INVISIBLE);
		indicator33.setVisibility(View.INVISIBLE);
		tvTab1.setSelected(false);
		tvTab11.setSelected(false);
		tvTab2.setSelected(false);
		tvTab22.setSelected(false);
		tvTab3.setSelected(false);
		tvTab33.setSelected(false);
		switch (index) {
		case 0:
			tabType = 2;
			indicator1.setVisibility(View.VISIBLE);
			indicator11.setVisibility(View.VISIBLE);
			tvTab1.setSelected(true);
			tvTab11.setSelected(true);
			break;
		case 1:
			tabType = 3;
			indicator2.setVisibility(View.VISIBLE);
			indicator22.setVisibility(View.VISIBLE);
			tvTab2.setSelected(true);
			tvTab22.setSelected(true);
			break;
		case 2:
			tabType = 4;
			indicator3.setVisibility(View.VISIBLE);
			indicator33.setVisibility(View.VISIBLE);
			tvTab3.setSelected(true);
			tvTab33.setSelected(true);
			break;

		default:
			break;
		}

	}

	/**
	 * Runs the base click handling first, then starts WebActivity with the entry's URL, id, title,
	 * image URL from AppConfig and newsType as extras.
	 */
	protected void openNewsDetail(NewsEntity entity, int position) {
		super.onItemClick(entity, position);
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", entity.newsDetailUrl);
		intent.putExtra("id", entity.newid);
		intent.putExtra("title", entity.title);
		intent.putExtra("picurl", AppConfig.getNewsImageUrl(entity));
		intent.putExtra("newsType", entity.newsType);
		startActivity(intent);
	}

	@Override
	protected BaseListAdapter createAdapter() {
		adapter = new NewsAdapter();
		return adapter;
	}

	@Override
	protected int findLayoutId() {
		return R.layout.frag_tab_float;
	}

	@Override
	protected List loadDatas() {
		// Example: arguments with type 5 and no tab clicked yet make this request use 5, and
		// tabType keeps 5 for later pages.
		if (tabType == 0) {
			tabType = getArguments().getInt("type");
		}
		NewsListTask task = new NewsListTask(getPageIndex(), getPageSize(),
				tabType, false);
		// A failed request gives null instead of an empty list.
		if (task.request()) {
			return task.newsList;
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vTab1:
		case R.id.vTab11:
			switchTab(0);
			break;
		case R.id.vTab2:
		case R.id.vTab22:
			switchTab(1);
			break;
		case R.id.vTab3:
		case R.id.vTab33:
			switchTab(2);
			break;
		default:
			break;
		}
		// These steps run after every click, even for an unmatched id. The old category's rows
		// disappear at once, and the refresh then reloads data for the current tabType.
		adapter.getDatas().clear();
		adapter.notifyDataSetChanged();
		getListManager().refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Header views and listeners are added only here, so rebuilding the view does not add them
		// twice.
		if (isFirst) {
			setIsInTabHost(true);
			ButterKnife.bind(this, rootView);
			// The image header is added before the tab row, so the tab row is the second header,
			// which is the order the scroll check below relies on.
			View vImage = inflate(R.layout.view_float_tab_image);
			getListView().getRefreshableView().addHeaderView(vImage);
			View vTab = inflate(R.layout.view_float_tab2);
			vTab.findViewById(R.id.vTab11).setOnClickListener(
					NewsTabFragment.this);
			vTab.findViewById(R.id.vTab22).setOnClickListener(
					NewsTabFragment.this);
			vTab.findViewById(R.id.vTab33).setOnClickListener(
					NewsTabFragment.this);
			getListView().getRefreshableView().addHeaderView(vTab);

			// Indicators 1 to 3 are in the fixed bar inside rootView, and 11 to 33 are in the
			// header row that was just inflated.
			indicator1 = findViewById(R.id.indicator1);
			indicator2 = findViewById(R.id.indicator2);
			indicator3 = findViewById(R.id.indicator3);
			indicator11 = vTab.findViewById(R.id.indicator11);
			indicator22 = vTab.findViewById(R.id.indicator22);
			indicator33 = vTab.findViewById(R.id.indicator33);
			findViewById(R.id.vTab1).setOnClickListener(NewsTabFragment.this);
			findViewById(R.id.vTab2).setOnClickListener(NewsTabFragment.this);
			findViewById(R.id.vTab3).setOnClickListener(NewsTabFragment.this);
			tvTab1 = (TextView) findViewById(R.id.tvTab1);
			tvTab2 = (TextView) findViewById(R.id.tvTab2);
			tvTab3 = (TextView) findViewById(R.id.tvTab3);
			tvTab11 = (TextView) findViewById(R.id.tvTab11);
			tvTab22 = (TextView) findViewById(R.id.tvTab22);
			tvTab33 = (TextView) findViewById(R.id.tvTab33);

			// The first tab is marked by default, but tabType stays 0, so the first load takes its
			// category from the "type" argument.
			tvTab1.setSelected(true);
			tvTab11.setSelected(true);
			// An index argument of 2 or 3 clicks the matching fixed tab, which runs onClick:
			// switchTab, clear, then refresh. Any other value keeps the first tab.
			if (getArguments().getInt("index") == 2) {
				findViewById(R.id.vTab2).performClick();
			} else if (getArguments().getInt("index") == 3) {
				findViewById(R.id.vTab3).performClick();
			}
			getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Show the fixed tab bar once both header rows have scrolled out
					if (firstVisibleItem >= 2) {
						vFixedTab.setVisibility(View.VISIBLE);
					} else {
						vFixedTab.setVisibility(View.GONE);
					}
				}
			});
		}

		return rootView;
	}

	@Override
	protected void onItemClick(Object object, int position) {
		openNewsDetail((NewsEntity) object, position);
	}
}
