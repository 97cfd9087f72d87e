/*
 * Receives the image view a photo was picked for and its path.
 */
package com.rallerel.frame.inter;

import android.widget.ImageView;

/**
 * 选择图片后回调，path为图片路径
 */
public interface OnPickPhotoListener {

    void select(ImageView imageView, String path);
}
