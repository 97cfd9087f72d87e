/*
 * Binds group-buy rows from BuyEntity items and runs a countdown in each row to that entry's
 * enrollment end. The timers map, keyed by the countdown TextView, is the shared state.
 * bindBuyItem replaces the timer for a reused view, and cancelAll stops and drops every timer kept
 * so far.
 */
package ks.cos.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import ks.cos.entity.BuyEntity;
import ks.cos.util.ActivityCountdownTimer;
import ks.cos.util.TimeUtils;

public class BuyAdapter extends BaseListAdapter {
    /**
     * Keyed by view rather than by position, so a recycled row view holds at most one running
     * timer.
     */
    private Map<TextView, ActivityCountdownTimer> timers = new HashMap<>();

    public void cancelAll() {
        for (Map.Entry<TextView, ActivityCountdownTimer> entry : timers.entrySet()) {
            // A failure while cancelling one timer is swallowed, so the remaining timers are still
            // cancelled and the map is still cleared.
            try {
                entry.getValue().cancel();
            } catch (Exception e) {
            }
        }
        timers.clear();
    }

    public void bindBuyItem(ViewHolder holder, BuyEntity entity, int position) {
        TextView tvDownTime = holder.getView(R.id.tvDownTime);
        ImageView ivIcon = holder.getView(R.id.ivIcon);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvTime = holder.getView(R.id.tvTime);
        TextView tvPeople = holder.getView(R.id.tvPople);
        tvName.setText(entity.title);
        tvTime.setText("团购时间：" + TimeUtils.formatDateDots(entity.enrollStartTime) + "-" + TimeUtils.formatDateDots(entity.enrollEndTime));
        tvPeople.setText(String.valueOf(entity.enrollNumber));
        Glide.with(BaseApplication.getContext()).load("http://img.example/" + entity.gimg)
                .placeholder(R.drawable.img_load_default)
                .error(R.drawable.img_load_default)
                .into(ivIcon);
        long time = entity.enrollEndTime;

        // a recycled row view gets a fresh countdown; the previous one is stopped
        ActivityCountdownTimer old = this.timers.get(tvDownTime);
        if (old != null) {
            old.cancel();
        }
        // The remaining time is the end time minus now, in ms, ticking every 1000 ms. For example,
        // an end 90 000 ms away starts a 90-second countdown written into tvDownTime.
        ActivityCountdownTimer timer = new ActivityCountdownTimer(time - System.currentTimeMillis(), 1000L, tvDownTime);
        timer.start();
        this.timers.put(tvDownTime, timer);
    }

    @Override
    public void fillView(ViewHolder holder, Object item, int position) {
        bindBuyItem(holder, (BuyEntity) item, position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_buy;
    }
}
