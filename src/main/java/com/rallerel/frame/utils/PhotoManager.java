/*
 * Lets several ImageViews each pick one photo from the gallery or camera, with optional cropping,
 * through a single shared PickPhotoDialog. show() finds or creates the entity for the given view
 * and marks it as lastEntity. The host forwards onActivityResult, which resolves the image path.
 * displayImage then stores that path in the entity, loads it into its view with Glide and notifies
 * the listener. getPath later reads the stored path back by view.
 */
package com.rallerel.frame.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rallerel.frame.R;
import com.rallerel.frame.dialog.PickPhotoDialog;
import com.rallerel.frame.entity.PhotoManagerEntity;
import com.rallerel.frame.inter.OnPickPhotoListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 选照片管理类
 */

public class PhotoManager {

    /**
     * Holds one entity per ImageView, matched by reference, and entries are never removed.
     */
    private List<PhotoManagerEntity> photoList = new ArrayList<>();
    private Activity activity;
    private PickPhotoDialog dialog;
    private String tmpPath;
    private OnPickPhotoListener listener;
    /**
     * Target of the pending result. Each show() call overwrites it, so only the view shown last
     * receives the next image.
     */
    private PhotoManagerEntity lastEntity;
    private Fragment fragment;

    public PhotoManager() {
        this(null);
    }

    public PhotoManager(Fragment fragment) {
        this.fragment = fragment;
        this.activity = AppManager.newInstant().currentActivity();
    }

    private void displayImage(String imagePath) {
        LogUtils.e("图片路径：" + imagePath);
        lastEntity.path = imagePath;
        Glide.with(activity)
                .load(imagePath)
                .into(lastEntity.imageView);
        //空引用检测
        if (listener != null) {
            listener.select(lastEntity.imageView, imagePath);
        }
    }

    /**
     * 根据Uri获取图片路径
     *
     * @param uri
     */
    private String getPathFromUri(Uri uri) {
        String imagePath = FileUtils.getPathFromUri(activity, uri);
        LogUtils.e("相册路径：" + imagePath);
        return imagePath;
    }

    /**
     * 获取与当前ImageView相关联的实体类
     *
     * @param view
     */
    private PhotoManagerEntity getPhotoEntity(ImageView view) {
        if (!photoList.isEmpty()) {
            for (PhotoManagerEntity entity : photoList) {
                // Reference equality, so a view is found only if it is the same ImageView instance
                // that was passed to show().
                if (entity.imageView == view) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * 根据ImageView在显示时获取图片路径
     *
     * @param view
     */
    public String getPath(ImageView view) {
        // Returns null when the view was never passed to show(); otherwise it returns entity.path,
        // which the latest displayImage for that view sets.
        if (!photoList.isEmpty()) {
            for (PhotoManagerEntity entity : photoList) {
                if (entity.imageView == view) {
                    return entity.path;
                }
            }
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && dialog != null) {
            if (requestCode == dialog.getPickPhotoReqCode()) {
                String path = data == null ? null : getPathFromUri(data.getData());
                // Crop settings come from the entity of the view shown last, and crop is launched
                // from the activity even when a fragment was given.
                if (lastEntity.isGoCrop) {
                    AppUtils.goCrop(activity, data, tmpPath, lastEntity.asSquare, dialog.getCropReqCode());
                } else {
                    if (data != null && data.getData() != null) {
                        displayImage(path);
                    }
                }
            }
            if (requestCode == dialog.getTakePhotoReqCode()) {
                File file = new File(tmpPath);
                if (!file.exists()) {
                    ToastUtils.show(R.string.toast_photo_error);
                } else {
                    if (lastEntity.isGoCrop) {
                        LogUtils.e("拍照路径：" + tmpPath);
                        AppUtils.goCrop(activity, data, tmpPath, lastEntity.asSquare, dialog.getCropReqCode());
                    } else {
                        displayImage(tmpPath);
                    }
                }
            } else if (requestCode == dialog.getCropReqCode() && data != null) {
                String path = Crop.getOutput(data).toString();
                // A crop output URI with a file scheme becomes a plain path before displayImage
                // stores it.
                displayImage(path.startsWith("file") ? path.replace("file://", "") : path);
            }
        }
    }

    /**
     * 权限申请成功
     */
    public void permisssSuc() {
        dialog.permisssSuc();
    }

    /**
     * 设置图片选择回调
     *
     * @param listener
     */
    public void setOnPickPhotoListener(OnPickPhotoListener listener) {
        this.listener = listener;
    }

    public void show(ImageView view, int requestCode) {
        show(view, requestCode, false, false);
    }

    /**
     * 此方法对同一个ImageView调用多次时，未清除缓存会以最后一次图库/拍照获取的路径为返回值
     *
     * @param view
     * @param requestCode
     * @param isGoCrop    是否跳转至裁剪页面
     * @param asSquare    跳转至裁剪页面时是否需要正方形
     */
    public void show(ImageView view, int requestCode, boolean isGoCrop, boolean asSquare) {
        tmpPath = FileUtils.getRandomImagePath();
        PhotoManagerEntity photoEntity = getPhotoEntity(view);
        // isGoCrop and asSquare are stored only when the entity is first created, so later calls
        // for the same view keep its first settings.
        if (photoEntity == null) {
            photoEntity = new PhotoManagerEntity(view, requestCode, isGoCrop, asSquare);
            photoList.add(photoEntity);
        }
        lastEntity = photoEntity;
        // The dialog is created once, with the first requestCode and fragment. Later calls only
        // give it a fresh tmpPath, so their requestCode never reaches the dialog.
        if (dialog == null) {
            dialog = new PickPhotoDialog(activity, requestCode);
            if (fragment != null) {
                dialog.setFragment(fragment);
            }
        }
        dialog.updateTakePhotoPath(tmpPath);
        dialog.show();
    }
}
