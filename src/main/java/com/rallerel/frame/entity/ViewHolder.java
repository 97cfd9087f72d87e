/*
 * Row helper for ListView and GridView adapters. It inflates a layout once, stores itself in the
 * row's tag, and caches child views by id in a SparseArray so later lookups skip findViewById.
 * get() returns the tagged holder for a recycled row or builds a new one, and each setter returns
 * this so calls can be chained.
 */
package com.rallerel.frame.entity;

import android.content.Context;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallerel.frame.utils.AppManager;

/**
 * ListView,GridView常用的ViewHolder
 */
public class ViewHolder {
    private Context context;
    private SparseArray<View> mViews;
    private View convertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        this.mViews = new SparseArray<>();
        // attachToRoot is false, so the parent only supplies layout params and the adapter returns
        // the view itself.
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what get() reads to recover this holder from a recycled row.
        convertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static ViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            // New holders take the current activity from AppManager as their context, not the
            // parent's context.
            return new ViewHolder(AppManager.newInstant().currentActivity(), parent, layoutId);
        }
        // For recycled rows, layoutId is ignored and the tag is cast as it is. The row must have
        // been inflated by this class.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过控件的Id获取对应的控件，并缓存
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup result is stored but reads back as absent, so an id that is not in the
        // layout is searched again on every call.
        if (view == null) {
            view = convertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // An unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }

    /**
     * 按钮设置文本
     *
     * @param viewId 按钮
     * @param text   文字
     */
    public ViewHolder setButtonText(int viewId, String text) {
        Button view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 图像设置资源图片
     *
     * @param viewId   图像
     * @param resResid 资源图片
     */
    public ViewHolder setImageResid(int viewId, int resResid) {
        ImageView view = getView(viewId);
        view.setImageResource(resResid);
        return this;
    }

    /**
     * 图像设置图片
     */
    public ViewHolder setImageURL(int viewId, String url) {
        ImageView view = getView(viewId);
        // Glide loads with the context stored at construction.
        Glide.with(context)
                .load(url)
                .into(view);
        return this;
    }

    /**
     * 文本设置文字
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 文本富文本设置文字
     */
    public ViewHolder setTextHtml(int viewId, String text) {
        // A null text is turned into an empty string before Html.fromHtml.
        if (text == null) text = "";
        TextView view = getView(viewId);
        view.setText(Html.fromHtml(text));
        return this;
    }
}
