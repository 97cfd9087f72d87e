/*
 * Keeps an IAdapter's items in one ArrayList and hands out that same list through getDatas, so
 * changes made there or through these methods show up on both sides.
 */
package com.rallerel.frame.utils;

import com.rallerel.frame.inter.IAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器数据管理，getDatas返回的就是适配器使用的集合
 */
public class AdapterManager<T> implements IAdapter<T> {

    /**
     * Never null: it is created here and only ever mutated.
     */
    private List<T> datas = new ArrayList<T>();

    @Override
    public void addData(T data) {
        datas.add(data);
    }

    @Override
    public void addData(int index, T data) {
        // Throws IndexOutOfBoundsException unless 0 <= index <= getCount().
        datas.add(index, data);
    }

    @Override
    public void addDatas(List<T> list) {
        // A null list adds nothing.
        if (list != null) {
            datas.addAll(list);
        }
    }

    @Override
    public boolean deleteData(T data) {
        // Removes only the first element that equals data, and reports whether one was found.
        return datas.remove(data);
    }

    @Override
    public void clearDatas() {
        datas.clear();
    }

    @Override
    public int getDataIndex(T data) {
        // Returns -1 when absent; matching uses equals.
        return datas.indexOf(data);
    }

    @Override
    public List<T> getDatas() {
        return datas;
    }

    @Override
    public T getItem(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0..getCount()-1.
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas.size();
    }
}
