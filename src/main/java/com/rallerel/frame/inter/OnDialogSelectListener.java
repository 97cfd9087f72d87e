/*
 * Two callbacks: onSure for confirm and onCancel for cancel.
 */
package com.rallerel.frame.inter;

/**
 * 对话框确定、取消监听
 */
public interface OnDialogSelectListener {

    void onSure();

    void onCancel();
}
