package com.rallerel.frame.inter;

/**
 * 时间选择回调
 */
public interface TimePickerListener {

    /**
     * @param time 选择的时间
     */
    void picker(String time);
}
