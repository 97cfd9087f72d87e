/*
 * Picks a photo into an ImageView through a PhotoManager. The manager is created on the first show
 * call, with the fragment passed to newInstance or null. Later calls reuse that same manager for
 * results, permission success and path lookups.
 */
package com.rallerel.frame.builder;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.rallerel.frame.utils.PhotoManager;

public class PhotoPicker {
    private PhotoManager photoManager;
    private Fragment fragment;

    /**
     * Private, so instances come from newInstance, with or without a fragment.
     */
    private PhotoPicker() {
    }

    private PhotoPicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PhotoPicker newInstance() {
        return new PhotoPicker();
    }

    public static PhotoPicker newInstance(Fragment fragment) {
        return new PhotoPicker(fragment);
    }

    public String getPath(ImageView iv) {
        // Null until show has created the manager.
        if (photoManager != null) {
            return photoManager.getPath(iv);
        }
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoManager != null) {
            photoManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requires an earlier show call, which creates photoManager.
     */
    public void permisssSuc() {
        photoManager.permisssSuc();
    }

    public void show(ImageView iv, int defaultId) {
        if (photoManager == null) {
            // Created once and reused by every later show call.
            photoManager = new PhotoManager(fragment);
        }
        photoManager.show(iv, defaultId);
    }

    public void show(ImageView iv, int defaultId, boolean isGoCrop,
                     boolean asSquare) {
        if (photoManager == null) {
            photoManager = new PhotoManager(fragment);
        }
        photoManager.show(iv, defaultId, isGoCrop, asSquare);
    }

}
