/*
 * Shows a paged list of BuyEntity items fetched with GroupPurchaseListTask. BaseListFragment
 * drives it through createAdapter, loadDatas and onItemClick, and a tapped item opens
 * SimpleWebActivity with its description URL and title.
 */
package ks.cos.ui.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.base.BaseListFragment;

import java.util.List;

import ks.cos.entity.BuyEntity;
import ks.cos.request.GroupPurchaseListTask;
import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.ui.adapter.BuyAdapter;

public class BuyListFragment extends BaseListFragment {

	private BuyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.cancelAll();
		}
	}

	@Override
	protected int findLayoutId() {
		return R.layout.frag_buy;
	}

	@Override
	protected BaseListAdapter<BuyEntity> createAdapter() {
		// The adapter is kept in a field so onDestroy can call cancelAll on it; it stays null
		// until the base class asks for it, hence the null check there.
		adapter = new BuyAdapter();
		return adapter;
	}

	@Override
	protected List<BuyEntity> loadDatas() {
		GroupPurchaseListTask task = new GroupPurchaseListTask(getPageIndex(), getPageSize(), 0);
		// A failed request gives null instead of a list.
		return task.request() ? task.groupPurchases : null;
	}

	@Override
	protected void onItemClick(Object obj, int position) {
		openDetail((BuyEntity) obj, position);
	}

	protected void openDetail(BuyEntity data, int position) {
		super.onItemClick(data, position);
		Intent intent = new Intent(activity, SimpleWebActivity.class);
		intent.putExtra("url", data.groupPurchaseDescribeUrl);
		intent.putExtra("title", data.title);
		startActivity(intent);
	}
}
