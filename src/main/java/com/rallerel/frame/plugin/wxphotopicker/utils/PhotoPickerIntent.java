/*
 * Static setters each write one photo-picker option into a caller's Intent as an extra under a
 * fixed string key, and setting the same option twice overwrites the earlier value because
 * putExtra replaces an existing key.
 */
package com.rallerel.frame.plugin.wxphotopicker.utils;

import android.content.Intent;

import java.util.ArrayList;

/**
 * 照片选择传送Intent
 */
@Deprecated
public class PhotoPickerIntent {

  public static void setPhotoCount(Intent intent, int count) {
    intent.putExtra("MAX_COUNT", count);
  }

  public static void setSelected(Intent intent, ArrayList<String> photos) {
    intent.putExtra("ORIGINAL_PHOTOS", photos);
  }

  public static void setShowCamera(Intent intent, boolean show) {
    intent.putExtra("SHOW_CAMERA", show);
  }

  public static void setShowGif(Intent intent, boolean show) {
    intent.putExtra("SHOW_GIF", show);
  }

  public static void setColumn(Intent intent, int column) {
    intent.putExtra("column", column);
  }
}
