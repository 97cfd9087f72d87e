/*
 * Lists the crash records stored in the local database, ordered by descending id, all on one page.
 * Tapping any row opens one reused dialog. Its first action deletes every record and reloads the
 * list. Its second shares the adapter's current rows as JSON text.
 */
package com.rallerel.frame.base;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.rallerel.frame.R;
import com.rallerel.frame.adapter.CrashAdapter;
import com.rallerel.frame.dialog.SimpleDialog;
import com.rallerel.frame.entity.CrashEntity;
import com.rallerel.frame.utils.AppUtils;

import java.util.List;

import org.xutils.ex.DbException;

/**
 * 闪退日志
 */
public class CrashLogActivity extends BaseListActivity<CrashEntity> {
    private SimpleDialog dialog;
    private CrashAdapter adapter;

    @Override
    protected BaseListAdapter<CrashEntity> createAdapter() {
        // Keeps the adapter so the share action can serialize what is currently displayed.
        return adapter = new CrashAdapter();
    }

    @Override
    protected int findLayoutId() {
        return R.layout.act_crash_log;
    }

    @Override
    protected int getPageSize() {
        // The largest int is returned as the page size so the whole table is requested at once.
        return Integer.MAX_VALUE;
    }

    @Override
    protected String initTitle() {
        return null;
    }

    @Override
    protected List<CrashEntity> loadDatas() {
        List<CrashEntity> datas = null;
        try {
            // In the xUtils selector, orderBy with true sorts in descending order, so the highest
            // id comes first.
            datas = getDbManager().selector(CrashEntity.class).orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Stays null when the query throws.
        return datas;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEmptyMsg("没有闪退日志哦");
    }

    @Override
    protected void onItemClick(CrashEntity t, int position) {
        super.onItemClick(t, position);

        // Built on the first tap and reused afterwards; neither action depends on which row was
        // tapped.
        if (dialog == null) {
            dialog = new SimpleDialog(activity, "请选择操作？", null, "清空", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // Deleting by entity class removes every crash row, and the refresh that
                        // follows reloads an empty list so the empty message shows.
                        getDbManager().delete(CrashEntity.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    getListManager().refresh();
                }
            }, "分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Shares the adapter's loaded data, not a fresh database query.
                    AppUtils.shareText(activity, new Gson().toJson(adapter.getDatas()));
                }
            });
        }
        dialog.show();
    }

}
