/*
 * Shows the car types that match search criteria passed in the launching Intent. The base list
 * class calls loadDatas for the rows and createAdapter for the adapter. Tapping a row opens that
 * car type's web page in SimpleWebActivity.
 */
package ks.cos.ui.activity;

import android.content.Intent;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseListActivity;
import com.rallerel.frame.base.BaseListAdapter;

import java.util.List;

import ks.cos.entity.CarTypeEntity;
import ks.cos.request.CarTypeSearchTask;
import ks.cos.ui.adapter.CarTypeAdapter;

public class CarTypeResultActivity extends BaseListActivity {
    @Override
    protected String initTitle() {
        return "筛选结果";
    }

    @Override
    protected int findLayoutId() {
        return R.layout.act_common_list;
    }

    @Override
    protected int getPageSize() {
        // Passing Integer.MAX_VALUE as the page size asks the search task for every match in one
        // request.
        return Integer.MAX_VALUE;
    }

    @Override
    protected List<CarTypeEntity> loadDatas() {
        // The range extras "left" and "right" default to 0 and 80 when the caller omits them. A
        // failed request returns null rather than an empty list.
        CarTypeSearchTask task = new CarTypeSearchTask(getPageIndex(), getPageSize(),
                getIntent().getStringExtra("carTypes"), getIntent().getIntExtra("left", 0),
                getIntent().getIntExtra("right", 80), getIntent().getStringExtra("key"));
        return task.request() ? task.carTypes : null;
    }

    /**
     * Runs the base click handling first, then opens the entity's h5Url.
     */
    protected void openWebDetail(CarTypeEntity data, int position) {
        super.onItemClick(data, position);
        Intent intent = new Intent(this, SimpleWebActivity.class);
        intent.putExtra("url", data.h5Url);
        intent.putExtra("title", "车系");
        startActivity(intent);
    }

    @Override
    protected BaseListAdapter<CarTypeEntity> createAdapter() {
        return new CarTypeAdapter();
    }

    @Override
    protected void onItemClick(Object data, int position) {
        openWebDetail((CarTypeEntity) data, position);
    }
}
