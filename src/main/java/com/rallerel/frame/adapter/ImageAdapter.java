/*
 * Shows a list of image URL strings, loading each with Glide and falling back to a default
 * drawable for empty entries. The list given to the constructor is held by reference, and the add,
 * clear and remove methods change it in place. None of them notify observers, so callers must
 * refresh the view themselves.
 */
package com.rallerel.frame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.rallerel.frame.R;
import com.rallerel.frame.entity.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private RequestManager glide;
    private List<String> dataBeanList;
    private int defaultResId;

    public ImageAdapter(Context context, List<String> dataBeanList, int defaultResId) {
        this.context = context;
        this.dataBeanList = dataBeanList;
        this.defaultResId = defaultResId;
        // The Glide request manager is bound to this context once and reused by every getView
        // call.
        this.glide = Glide.with(context);
    }

    /**
     * 增加一条数据
     */
    public void addData(String imgUrl) {
        // A null list is created on the first add, so the adapter may be built with null data.
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>();
        }
        dataBeanList.add(imgUrl);
    }

    public void addDataHead(String imgUrl) {
        if (dataBeanList == null) {
            dataBeanList = new ArrayList<>();
        }
        // Inserts at index 0, shifting every existing URL one place to the right.
        dataBeanList.add(0, imgUrl);
    }

    /**
     * 增加一组数据
     */
    public void addDatas(List<String> dataBeans) {
        if (dataBeans != null && !dataBeans.isEmpty()) {
            if (dataBeanList == null) {
                dataBeanList = new ArrayList<>();
            }
            dataBeanList.addAll(dataBeans);
        }
    }

    public void clearData() {
        if (dataBeanList != null) {
            dataBeanList.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before data arrives.
        return dataBeanList != null ? dataBeanList.size() : 0;
    }

    @Override
    public String getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getRealData() {
        List<String> result = new ArrayList<>();
        // Drops the null or empty entries that getView shows as the default image; for example,
        // [a, "", b] yields [a, b]. The list is read directly, so it must not be null here.
        for (String s : dataBeanList) {
            if (!TextUtils.isEmpty(s)) {
                result.add(s);
            }
        }
        return result;
    }

    public String[] getRealDataArray() {
        List<String> list = getRealData();
        // The array is sized to the filtered list, not to the full adapter count.
        String[] result = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = ViewHolder.get(view, viewGroup, R.layout.item_image);
        ImageView iv = viewHolder.getView(R.id.iv);
        String imgUrl = dataBeanList.get(i);
        // Null or empty entries load defaultResId instead of a URL.
        if (TextUtils.isEmpty(imgUrl)) {
            glide.load(defaultResId).into(iv);
        } else {
            glide.load(imgUrl).into(iv);
        }
        return viewHolder.getConvertView();
    }

    public void remove(int position) {
        // Removes by index, so position must lie between 0 and getCount() - 1.
        dataBeanList.remove(position);
    }

}
