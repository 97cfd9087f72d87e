/*
 * Callback that receives one chosen position as an int.
 */
package com.rallerel.frame.inter;

/**
 * 选中第几项
 */
public interface OnPositionListener {

    void select(int position);
}
