/*
 * Fills home-page grid cells from HomeGridEntity items with a name and a logo. Tapping a cell
 * opens TopBrandActivity and passes the whole entity along as JSON.
 */
package ks.cos.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseGridAdapter;
import com.rallerel.frame.entity.ViewHolder;

import ks.cos.entity.HomeGridEntity;
import ks.cos.ui.activity.TopBrandActivity;

public class HomeGridAdapter extends BaseGridAdapter {

    public void bindHomeGrid(ViewHolder holder, final HomeGridEntity entity, final int position) {
        ImageView ivIcon = holder.getView(R.id.iv);
        TextView tvName = holder.getView(R.id.tv);
        tvName.setText(entity.name);
        Glide.with(activity).load("http://img.example/" + entity.logoUrl)
                .into(ivIcon);
        // The listener is set again on every bind, so a reused cell always opens the entity it
        // currently shows. entity is final so the anonymous listener can capture it.
        holder.getView(R.id.vRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TopBrandActivity.class);
                // The entity is serialised with Gson into the "entity" extra, and its name is sent
                // separately under "title".
                intent.putExtra("entity", new Gson().toJson(entity));
                intent.putExtra("title", entity.name);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindHomeGrid(holder, (HomeGridEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_grid;
    }
}
