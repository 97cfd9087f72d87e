/*
 * Fills item_car_type rows from CarTypeEntity items: fillView casts each item and bindCarType sets
 * the name and guide-price text and loads the corpUrl image with Glide.
 */
package ks.cos.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import ks.cos.entity.CarTypeEntity;

public class CarTypeAdapter extends BaseListAdapter {


    public void bindCarType(ViewHolder holder, CarTypeEntity entity, int position) {
        ImageView ivIcon = holder.getView(R.id.iv);
        TextView tvName = holder.getView(R.id.name);
        TextView tvPrice = holder.getView(R.id.price);


        tvName.setText(entity.corpName);
        tvPrice.setText(entity.guidePrice);
        // Glide is bound to the adapter's activity here, so loads follow that screen's lifecycle.
        // The corpUrl is appended to a fixed host.
        Glide.with(activity).load("http://img.example/" + entity.corpUrl)
                .into(ivIcon);

    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindCarType(holder, (CarTypeEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_type;
    }
}
