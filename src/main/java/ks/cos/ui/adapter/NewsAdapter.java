/*
 * Binds news rows that hold two alternative layouts in one view. The multi-image layout uses
 * tvTitle3, vCommment3 and up to three images; the single-image layout uses tvTitle1, vCommment1
 * and iv3. bindNews fills the read count, time and source for both, then shows one layout and
 * hides the other depending on how many images the entity has. loadImage loads every thumbnail
 * through AppConfig.getNewsThumbnailUrl, with a default drawable while loading and on error.
 */
package ks.cos.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;
import com.rallerel.frame.utils.DateUtils;

import java.text.SimpleDateFormat;

import ks.cos.entity.NewsEntity;
import ks.cos.util.AppConfig;

public class NewsAdapter extends BaseListAdapter {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private void loadImage(ImageView iv, NewsEntity.ImgUrlListBean urlBean) {
        Glide.with(BaseApplication.getContext()).load(AppConfig.getNewsThumbnailUrl(urlBean))
                .placeholder(R.drawable.img_load_default)
                .error(R.drawable.img_load_default)
                .into(iv);
    }

    public void bindNews(ViewHolder holder, NewsEntity entity, int position) {
        ImageView iv1 = holder.getView(R.id.iv1);
        ImageView iv2 = holder.getView(R.id.iv2);
        ImageView iv3 = holder.getView(R.id.iv3);
        TextView tvTitle3 = holder.getView(R.id.tvTitle3);
        TextView tvTitle1 = holder.getView(R.id.tvTitle1);
        TextView tvSource3 = holder.getView(R.id.tvSource3);
        TextView tvSource1 = holder.getView(R.id.tvSource1);
        TextView tvRead3 = holder.getView(R.id.tvRead3);
        TextView tvRead1 = holder.getView(R.id.tvRead1);
        TextView tvTime1 = holder.getView(R.id.tvTime1);
        TextView tvTime3 = holder.getView(R.id.tvTime3);
        View vCommment1 = holder.getView(R.id.vCommment1);
        View vCommment3 = holder.getView(R.id.vCommment3);
        View vZhuanti1 = holder.getView(R.id.vZhuanti1);
        View vZhuanti3 = holder.getView(R.id.vZhuanti3);
        // All three images start hidden, with INVISIBLE keeping their space, so a recycled row
        // shows none of its previous images unless the branch below turns them back on.
        iv1.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);

        // Both layout variants are filled here because which one is visible is only decided
        // further down.
        tvRead1.setText("阅读 " + entity.readNumber);
        tvRead3.setText("阅读 " + entity.readNumber);
        tvTime1.setText(DateUtils.parseTime(entity.publishTime));
        tvTime3.setText(DateUtils.parseTime(entity.publishTime));

        // A newsType of 2 replaces the source label with the vZhuanti marker in both layouts; any
        // other value shows the source instead.
        if (entity.newsType == 2) {
            vZhuanti1.setVisibility(View.VISIBLE);
            vZhuanti3.setVisibility(View.VISIBLE);
            tvSource1.setVisibility(View.GONE);
            tvSource3.setVisibility(View.GONE);
        } else {
            vZhuanti1.setVisibility(View.GONE);
            vZhuanti3.setVisibility(View.GONE);
            tvSource1.setVisibility(View.VISIBLE);
            tvSource3.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(entity.source)) {

            tvSource3.setText(entity.source);
            tvSource1.setText(entity.source);
        } else {
            // Falls back to a fixed label when source is null or empty.
            tvSource3.setText("示例资讯");
            tvSource1.setText("示例资讯");
        }


        // two or more images use the multi-image layout, otherwise the single-image one
        if (entity.imgUrlList != null && entity.imgUrlList.size() >= 2) {
            tvTitle1.setVisibility(View.GONE);
            tvTitle3.setVisibility(View.VISIBLE);
            vCommment1.setVisibility(View.GONE);
            vCommment3.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            iv2.setVisibility(View.VISIBLE);
            tvTitle3.setText(entity.title);
            loadImage(iv1, entity.imgUrlList.get(0));
            loadImage(iv2, entity.imgUrlList.get(1));
            if (entity.imgUrlList.size() >= 3) {
                loadImage(iv3, entity.imgUrlList.get(2));
                iv3.setVisibility(View.VISIBLE);
            }
        } else {
            tvTitle1.setVisibility(View.VISIBLE);
            tvTitle3.setVisibility(View.GONE);
            vCommment1.setVisibility(View.VISIBLE);
            vCommment3.setVisibility(View.GONE);

            // iv3 is the only image slot in this layout, so it is shown while iv1 and iv2 stay
            // hidden.
            iv1.setVisibility(View.INVISIBLE);
            iv2.setVisibility(View.INVISIBLE);
            iv3.setVisibility(View.VISIBLE);
            tvTitle1.setText(entity.title);

            if (entity.imgUrlList != null && entity.imgUrlList.size() >= 1) {
                loadImage(iv3, entity.imgUrlList.get(0));
            } else {
                // With no images, an empty ImgUrlListBean is still passed, so iv3 goes through
                // loadImage and gets its placeholder and error drawables.
                loadImage(iv3, new NewsEntity.ImgUrlListBean());
            }
        }
    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindNews(holder, (NewsEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news;
    }
}
