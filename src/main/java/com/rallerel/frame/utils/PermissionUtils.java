/*
 * Probes camera access below Android 6.0 by opening the default camera and writing back its
 * parameters, returning true only when no exception occurs.
 */
package com.rallerel.frame.utils;

import android.hardware.Camera;

public class PermissionUtils {

    /**
     * 6.0以下系统检测相机权限是否可用
     */
    public static boolean checkPermissionCameraBelowM() {
        boolean result = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
            result = true;
        } catch (Exception e) {
            LogUtils.e("6.0以下，未授权拍照权限");
        }
        // An opened camera is released even when the parameter round trip failed and result stays
        // false.
        if (mCamera != null) {
            LogUtils.e("6.0以下，已授权拍照权限");
            mCamera.release();
        }
        return result;
    }
}
