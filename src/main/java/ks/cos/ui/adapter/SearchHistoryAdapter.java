/*
 * Shows search history stored as CarTypeEntity rows; an entry with an empty corpName is drawn as a
 * clear button instead of text. One shared clearListener deletes every CarTypeEntity row from the
 * database, empties the adapter's data and refreshes the list.
 */
package ks.cos.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import ks.cos.entity.CarTypeEntity;

import org.xutils.ex.DbException;

public class SearchHistoryAdapter extends BaseListAdapter {
    public boolean clearable = true;
    View.OnClickListener clearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Removes every stored CarTypeEntity row. A DbException is only printed, and the
                // in-memory list is still cleared below.
                getDbManager().delete(CarTypeEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            clearDatas();
            notifyDataSetChanged();
        }
    };


    public void bindSearchHistory(ViewHolder holder, CarTypeEntity entity, int position) {
        TextView tv = holder.getView(R.id.tv);
        View vClear = holder.getView(R.id.vClear);
        tv.setText(entity.corpName);

        // an entry without a name stands for the "clear history" row
        if (TextUtils.isEmpty(entity.corpName)) {
            vClear.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
        } else {
            vClear.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
        }
        // The same listener instance is attached on every bind, whether or not vClear is visible.
        vClear.setOnClickListener(clearListener);

    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindSearchHistory(holder, (CarTypeEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_list;
    }
}
