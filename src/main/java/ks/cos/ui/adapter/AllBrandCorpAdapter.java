/*
 * Fills list rows from AllBrandEntity.CarCorpListBean items: fillView casts each item and passes
 * it to bindCarCorp. bindCarCorp sets the name and guide-price text and loads the logo with Glide.
 * getLayoutId supplies the item_car_type row layout.
 */
package ks.cos.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import ks.cos.entity.AllBrandEntity;

public class AllBrandCorpAdapter extends BaseListAdapter {


    public void bindCarCorp(ViewHolder holder, AllBrandEntity.CarCorpListBean entity, int position) {
        ImageView ivIcon = holder.getView(R.id.iv);
        TextView tvName = holder.getView(R.id.name);
        TextView tvPrice = holder.getView(R.id.price);


        tvName.setText(entity.corpName);
        tvPrice.setText(entity.guidePrice);
        // Glide is bound to the application context, not an activity, so the load follows the
        // app's lifecycle. The corpUrl path is appended to a fixed host.
        Glide.with(BaseApplication.getContext()).load("http://img.example/" + entity.corpUrl)
                .into(ivIcon);

    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindCarCorp(holder, (AllBrandEntity.CarCorpListBean) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_type;
    }
}
