/*
 * Declares the list operations of an adapter: add, delete, clear, index lookup and position
 * access.
 */
package com.rallerel.frame.inter;

import java.util.List;

/**
 * 适配器数据操作
 */
public interface IAdapter<T> {

    void addData(T data);

    void addData(int index, T data);

    void addDatas(List<T> datas);

    boolean deleteData(T data);

    void clearDatas();

    int getDataIndex(T data);

    /** 适配器当前使用的数据集合（可直接修改） */
    List<T> getDatas();

    T getItem(int position);

    int getCount();
}
