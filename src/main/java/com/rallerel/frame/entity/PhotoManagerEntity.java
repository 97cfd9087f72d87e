/*
 * Holds the settings for one photo pick: the target ImageView, whether to crop and keep the result
 * square, the permission request code, and a path field that the constructor leaves unset.
 */
package com.rallerel.frame.entity;

import android.widget.ImageView;

public class PhotoManagerEntity {
    public ImageView imageView;
    public boolean isGoCrop;
    public boolean asSquare;
    public int permissionRequestCode;

    public PhotoManagerEntity() {
    }

    public PhotoManagerEntity(ImageView imageView, int permissionRequestCode, boolean isGoCrop, boolean asSquare) {
        this.imageView = imageView;
        this.isGoCrop = isGoCrop;
        this.asSquare = asSquare;
        this.permissionRequestCode = permissionRequestCode;
    }

    public String path;
}
