/*
 * Fills item_car_type rows, the layout the other car-model adapters also use, from
 * HomeGridEntity.CarCorpListBean items. fillView casts each item, and bindHomeCarCorp sets the
 * name and guide price and loads the corpUrl image.
 */
package ks.cos.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import ks.cos.entity.HomeGridEntity;

public class HomeCarCorpAdapter extends BaseListAdapter {


    public void bindHomeCarCorp(ViewHolder holder, HomeGridEntity.CarCorpListBean entity, int position) {
        ImageView ivIcon = holder.getView(R.id.iv);
        TextView tvName = holder.getView(R.id.name);
        TextView tvPrice = holder.getView(R.id.price);


        tvName.setText(entity.corpName);
        tvPrice.setText(entity.guidePrice);
        Glide.with(activity).load("http://img.example/" + entity.corpUrl)
                .into(ivIcon);

    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        // Every list item must be a HomeGridEntity.CarCorpListBean; any other type throws
        // ClassCastException here.
        bindHomeCarCorp(holder, (HomeGridEntity.CarCorpListBean) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_type;
    }
}
