package com.rallerel.frame.inter;

/**
 * 日期选择回调
 */
public interface DatePickerListener {

    /**
     * @param date yyyy-MM-dd
     */
    void picker(String date);
}
