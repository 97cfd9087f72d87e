/*
 * Car-type search screen. Until the search box is tapped it shows a grid of top searches from
 * AppConfig; tapping the box hides the grid and shows the list. Each text change either posts
 * message 1048832, which runs CarTypeSearchTask with the trimmed text, or, when the text is blank,
 * reads saved history from the local database and sends it straight to handleUiMessage. Both paths
 * end in handleUiMessage replacing the adapter's rows. Opening a result starts SimpleWebActivity
 * with the entity's h5Url and moves that entity to the end of the history table.
 */
package ks.cos.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListActivity;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;
import com.rallerel.frame.utils.AppUtils;

import java.util.List;

import ks.cos.entity.CarTypeEntity;
import ks.cos.request.CarTypeSearchTask;
import ks.cos.ui.adapter.SearchGridAdapter;
import ks.cos.ui.adapter.SearchHistoryAdapter;
import ks.cos.util.AppConfig;

import org.xutils.ex.DbException;

/**
 * 描述：搜索界面
 * <p>
 */
public class SearchActivity extends BaseListActivity {

    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.listview)
    PullToRefreshListView listview;
    @BindView(R.id.llGrid)
    LinearLayout llGrid;

    /**
     * The same instance that createAdapter returns; handleUiMessage writes to it directly.
     */
    private SearchHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);


        // The result list starts hidden, and the grid in llGrid stays visible until the search box
        // is clicked.
        listview.setVisibility(View.GONE);
        initViews();
    }

    private void initViews() {
        GridView gridView = (GridView) findViewById(R.id.gridView);

        final List<CarTypeEntity> list = AppConfig.getTopSearchList();
        // The grid gets an adapter and a click listener only when AppConfig returns top searches;
        // otherwise it stays empty.
        if (list != null && !list.isEmpty()) {
            final SearchGridAdapter gridAdapter = new SearchGridAdapter();
            gridAdapter.addDatas(list);
            gridView.setAdapter(gridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(activity, SimpleWebActivity.class);
                    intent.putExtra("url",
                            ((CarTypeEntity) gridAdapter.getItem(position)).h5Url);
                    intent.putExtra("title", "车系");
                    startActivity(intent);
                }
            });
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Text made only of spaces counts as empty, so it shows history instead of running
                // a search.
                if (!TextUtils.isEmpty(getValue(etSearch).trim())) {
                    sendBackgroundMessage(1048832);
                } else {
                    // History is sent under the same code as search results, so handleUiMessage
                    // handles both the same way.
                    final List<CarTypeEntity> datas = loadDatas();
                    sendUiMessage(1048832, datas);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        getListManager().getListView().setOnScrollListener(
                new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Any change of scroll state hides the soft keyboard.
                        AppUtils.hideSoftInput(SearchActivity.this.activity);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });

    }

    @OnClick({R.id.etSearch, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etSearch:
                llGrid.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                // The box is made focusable, focus is requested both ways and the keyboard is
                // shown explicitly, so one tap on the box is enough to start typing.
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                etSearch.requestFocusFromTouch();

                InputMethodManager imm = (InputMethodManager) etSearch.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, 0);
                break;
            case R.id.tv_right:
                finish();
                break;

            default:
                break;
        }
    }

    protected void openCarType(CarTypeEntity entity, int position) {
        // The base item click runs first, then the page opens, then history is recorded.
        super.onItemClick(entity, position);
        // 打开车型webView
        Intent intent = new Intent(SearchActivity.this, SimpleWebActivity.class);
        intent.putExtra("url", entity.h5Url);
        intent.putExtra("title", "车系");
        startActivity(intent);
        // 本地保存搜索历史
        try {
            // Any saved row with the same corpName is deleted before saving, so history keeps one
            // row per corpName and the latest one is saved last. A DbException only prints its
            // stack trace, and by then the page has already opened.
            CarTypeEntity loacalEntity = getDbManager().selector(CarTypeEntity.class)
                .where("corpName", "=", entity.corpName).findFirst();
            if (loacalEntity != null) {
                getDbManager().delete(loacalEntity);
            }
            getDbManager().save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseListAdapter<CarTypeEntity> createAdapter() {
        adapter = new SearchHistoryAdapter();
        return adapter;
    }

    @Override
    protected String initTitle() {
        return null;
    }

    @Override
    protected int findLayoutId() {
        return R.layout.act_search_list;
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 1048832:
                // Uses the base list's current page index and size, and the search text as it
                // reads when the message is handled, not when it was posted.
                CarTypeSearchTask task = new CarTypeSearchTask(getPageIndex(), getPageSize(), null,
                    -1, -1, getValue(etSearch).trim());
                if (task.request()) {
                    sendUiMessage(1048832, task.carTypes);
                } else {
                    // A failed request sends a message with no obj, which handleUiMessage treats
                    // as no data and so clears the list.
                    sendUiMessage(1048832);
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 1048832:
                final List<CarTypeEntity> datas = (List<CarTypeEntity>) msg.obj;
                // clearable is true only when the box is empty, which is when the rows shown are
                // history rather than search results.
                adapter.clearable = TextUtils.isEmpty(getValue(etSearch).trim());
                // Rows are replaced, not appended, so each message shows only its own set; null or
                // empty data leaves the list empty.
                adapter.clearDatas();
                if (datas != null && !datas.isEmpty()) {
                    adapter.getDatas().addAll(datas);
                }
                adapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    @Override
    protected List<CarTypeEntity> loadDatas() {
        List<CarTypeEntity> data = null;
        try {
            data = getDbManager().selector(CarTypeEntity.class).orderBy("id", true).findAll();
            if (data != null && data.size() > 0) {
                // A blank CarTypeEntity is appended after non-empty history, so 3 saved rows give
                // 4 items; onItemClick ignores that row because its corpName is empty. With no
                // history no row is added, and on a DbException the method returns null.
                data.add(new CarTypeEntity());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onItemClick(Object object, int position) {
        // the blank last row only clears the history, through its vClear
        if (TextUtils.isEmpty(((CarTypeEntity) object).corpName)) {
            return;
        }
        openCarType((CarTypeEntity) object, position);
    }
}
