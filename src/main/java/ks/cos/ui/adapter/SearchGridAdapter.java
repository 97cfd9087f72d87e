/*
 * Fills item_search_grid cells with each CarTypeEntity's corpName through the holder's setText.
 * These cells get no image and no click handling here.
 */
package ks.cos.ui.adapter;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseGridAdapter;
import com.rallerel.frame.entity.ViewHolder;

import ks.cos.entity.CarTypeEntity;

public class SearchGridAdapter extends BaseGridAdapter {

    public void bindSearchGrid(ViewHolder holder, final CarTypeEntity entity, final int position) {
        holder.setText(R.id.tv, entity.corpName);
    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        // Every item must be a CarTypeEntity, or this cast throws.
        bindSearchGrid(holder, (CarTypeEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_grid;
    }
}
