/*
 * Full brand list for one home-grid entry. The entry arrives as JSON in the "entity" intent extra,
 * and loadDatas parses it with Gson. Its carCorpList fills a HomeCarCorpAdapter, and tapping a
 * brand opens that brand's h5Url in SimpleWebActivity.
 */
package ks.cos.ui.activity;

import android.content.Intent;

import com.google.gson.Gson;
import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseListActivity;
import com.rallerel.frame.base.BaseListAdapter;

import java.util.List;

import ks.cos.entity.HomeGridEntity;
import ks.cos.entity.HomeGridEntity.CarCorpListBean;
import ks.cos.ui.adapter.HomeCarCorpAdapter;

/**
 * 描述：热门品牌详情
 * <p>
 */
public class TopBrandActivity extends BaseListActivity
{

    @Override
    protected BaseListAdapter<CarCorpListBean> createAdapter()
    {
        return new HomeCarCorpAdapter();
    }

    @Override
    protected int getPageSize()
    {
        // The whole list arrives with the intent at once, so the page size is the largest int,
        // which keeps it all on one page.
        return Integer.MAX_VALUE;
    }

    @Override
    protected String initTitle()
    {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected int findLayoutId()
    {
        return R.layout.act_common_list;
    }

    @Override
    protected List<CarCorpListBean> loadDatas()
    {
        Gson gson = new Gson();
        final HomeGridEntity entity = gson.fromJson(
            getIntent().getStringExtra("entity"), HomeGridEntity.class);
        // A missing extra makes Gson's fromJson return null, so the list becomes null instead of
        // throwing.
        return entity != null ? entity.carCorpList : null;
    }

    @Override
    protected void onItemClick(Object object, int position)
    {
        openCorp((CarCorpListBean) object, position);
    }

    protected void openCorp(CarCorpListBean corp, int position)
    {
        // The base item click runs before the web page opens.
        super.onItemClick(corp, position);
        // 打开车系webView
        Intent intent = new Intent(TopBrandActivity.this, SimpleWebActivity.class);
        intent.putExtra("url", corp.h5Url);
        intent.putExtra("title", "车系");
        startActivity(intent);
    }

}
