/*
 * Manages a GridView of picked photo paths that also holds an empty placeholder cell. Tapping the
 * placeholder opens a PickPhotoDialog with a fresh temporary image path, and tapping a photo opens
 * PhotoPreview, whose delete callback removes that item. The host must forward onActivityResult
 * and permisssSuc to this class. onActivityResult turns a gallery pick, a camera shot or a crop
 * result into a path added to the adapter. Both forwarded calls rely on the dialog created by an
 * earlier placeholder tap.
 */
package com.rallerel.frame.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rallerel.frame.R;
import com.rallerel.frame.adapter.ImageAdapter;
import com.rallerel.frame.builder.PhotoPreview;
import com.rallerel.frame.dialog.PickPhotoDialog;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.List;

/**
 * @describe 选照片的GridView管理类
 */

public class PhotoGridManager {

    private GridView gridView;
    private ImageAdapter adapter;
    private Activity activity;
    private PickPhotoDialog dialog;
    /**
     * Camera output path from the latest placeholder tap. The take-photo and crop branches of
     * onActivityResult read it, so it must survive until the result arrives.
     */
    private String tmpPath;
    private boolean isGoCrop, // 是否跳转至裁剪页面
            asSquare; // 跳转至裁剪页面时是否需要正方形
    private Fragment fragment;
    /**
     * There is no limit until setMaxNum is called, and only add() compares against it.
     */
    private int maxNum = Integer.MAX_VALUE;

    /**
     * @param gridView
     * @param adapterLayout
     * @param isGoCrop
     * @param asSquare
     */
    public PhotoGridManager(GridView gridView, int requestCode, int adapterLayout, boolean isGoCrop, boolean asSquare) {
        this(gridView, requestCode, adapterLayout, isGoCrop, asSquare, null);
    }

    /**
     * @param gridView
     * @param adapterLayout
     * @param isGoCrop      是否跳转至裁剪页面
     * @param asSquare      跳转至裁剪页面时是否需要正方形
     * @param fragment      当当前按钮是在fragment中使用时
     */
    public PhotoGridManager(GridView gridView, final int requestCode, int adapterLayout, boolean isGoCrop, boolean asSquare, final Fragment fragment) {
        this.gridView = gridView;
        // The activity comes from AppManager's currentActivity() rather than from the grid's
        // context, so construct this object while the hosting activity is current.
        this.activity = AppManager.newInstant().currentActivity();
        this.isGoCrop = isGoCrop;
        this.asSquare = asSquare;
        this.fragment = fragment;
        adapter = new ImageAdapter(activity, null, adapterLayout);
        //先添加一个空项
        adapter.addData("");
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty item (the placeholder) means add a photo; any other item is an image
                // path to preview.
                if (TextUtils.isEmpty(adapter.getItem(position))) {
                    //弹出选择框选图
                    tmpPath = FileUtils.getRandomImagePath();
                    // A new dialog is made on every tap, so its request codes and the tmpPath it
                    // writes to always match the latest tap.
                    dialog = new PickPhotoDialog(activity, requestCode);
                    if (fragment != null) {
                        dialog.setFragment(fragment);
                    }
                    dialog.updateTakePhotoPath(tmpPath);
                    dialog.show();
                } else {
                    //跳转查看图片准备
                    PhotoPreview.builder()
                            .setPhotos(getDatas())
                            .setCurrentItem(position)
                            .setDeleteListener(new PhotoPreview.OnDeleteListener() {
                                @Override
                                public void delete(int index) {
                                    //删除图片
                                    adapter.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .start(activity);
                }
            }
        });
    }

    private void displayImage(String imagePath) {
        LogUtils.e("图片路径：" + imagePath);
        adapter.addDataHead(imagePath);
        adapter.notifyDataSetChanged();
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

    public void add(String path) {
        //集合是否已满，已满则移除最后一项
        if (adapter.getCount() == maxNum) {
            adapter.remove(adapter.getCount() - 1);
        }
        adapter.addDataHead(path);
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前照片数目
     */
    public int getCount() {
        // Counts getRealData(), which can differ from the adapter count that add() checks.
        return adapter.getRealData().size();
    }

    public String[] getDataArray() {
        return adapter.getRealDataArray();
    }

    public List<String> getDatas() {
        return adapter.getRealData();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Failed or cancelled results are ignored, and so is any result that arrives before a
        // placeholder tap has created the dialog.
        if (resultCode == Activity.RESULT_OK && dialog != null) {
            if (requestCode == dialog.getPickPhotoReqCode()) {
                // For a gallery result, the path is resolved up front. It is shown only when
                // cropping is off and the intent carries a URI; with cropping on, goCrop gets the
                // raw intent and tmpPath instead.
                String path = data == null ? null : getPathFromUri(data.getData());
                if (isGoCrop) {
                    if (fragment != null) {
                        AppUtils.goCrop(fragment, data, tmpPath, asSquare, dialog.getCropReqCode());
                    } else {
                        AppUtils.goCrop(activity, data, tmpPath, asSquare, dialog.getCropReqCode());
                    }
                } else {
                    if (data != null && data.getData() != null) {
                        displayImage(path);
                    }
                }
            }
            if (requestCode == dialog.getTakePhotoReqCode()) {
                File file = new File(tmpPath);
                // The camera writes to tmpPath, so a missing file there means nothing was saved
                // and a toast replaces any display or crop.
                if (!file.exists()) {
                    ToastUtils.show(R.string.toast_photo_error);
                } else {
                    if (isGoCrop) {
                        LogUtils.e("拍照路径：" + tmpPath);
                        if (fragment != null) {
                            AppUtils.goCrop(fragment, data, tmpPath, asSquare, dialog.getCropReqCode());
                        } else {
                            AppUtils.goCrop(activity, data, tmpPath, asSquare, dialog.getCropReqCode());
                        }
                    } else {
                        displayImage(tmpPath);
                    }
                }
            } else if (requestCode == dialog.getCropReqCode() && data != null) {
                String path = Crop.getOutput(data).toString();
                displayImage(path.startsWith("file") ? path.replace("file://", "") : path);
            }
        }
    }

    /**
     * 权限申请成功
     */
    public void permisssSuc() {
        // Requires the dialog from an earlier placeholder tap, since before that tap dialog is
        // null.
        dialog.permisssSuc();
    }

    /**
     * 设置最大可选数目
     *
     * @param maxNum
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

}
