/*
 * Bitmap helpers that decode a resource, render a ScrollView's whole content to an offscreen
 * bitmap, and write a bitmap to a path as JPEG. Input or output errors while saving are printed,
 * not thrown, so the caller gets no failure result.
 */
package com.rallerel.frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片相关操作
 */
public class BitmapUtils {

    public static Bitmap getBitmap(Context context, int resId) {
        // Returns null when the resource cannot be decoded as an image.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * ScrollView 全部内容（含未显示部分）的截图，背景为白色
     */
    public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
        int height = 0;
        // The children's heights add up to the full scrollable content, not just the visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled first so that areas the views leave transparent come out white.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 以JPEG保存到 path，父目录不存在时先创建
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // Creates any missing parent directories; their result is not checked.
        file.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG has no alpha, so any transparency is lost; 100 is the highest quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even after a failed write.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
