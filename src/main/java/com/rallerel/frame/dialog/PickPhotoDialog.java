/*
 * Bottom sheet, full screen width, that offers a gallery pick or a camera shot. Choosing the
 * gallery starts the pick at once, from the fragment if one was set and otherwise from the
 * activity. Choosing the camera only asks for the CAMERA permission under permissionRequestCode;
 * the caller calls permisssSuc once it is granted, and that starts the camera with the path last
 * given to updateTakePhotoPath. The request codes are drawn at random for each instance, so
 * callers read them through the getters to match results.
 */
package com.rallerel.frame.dialog;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.rallerel.frame.R;
import com.rallerel.frame.plugin.permission.PermissionGen;
import com.rallerel.frame.utils.AppUtils;

/**
 * 获取图片的Dialog
 *
 */
public class PickPhotoDialog extends BaseDialog {

    /**
     * Drawn once at construction from AppUtils.getRandom(65535), so each instance has its own
     * codes.
     */
    private int takePhotoReqCode = AppUtils.getRandom(65535);
    private int pickPhotoReqCode = AppUtils.getRandom(65535);
    private int cropReqCode = AppUtils.getRandom(65535);
    private int permissionRequestCode;
    private String takePhotoPickPath;
    private Fragment fragment;

    public PickPhotoDialog(Activity activity, int permissionRequestCode) {
        super(activity);
        this.permissionRequestCode = permissionRequestCode;
        initView();
    }

    public int getCropReqCode() {
        return cropReqCode;
    }

    public int getPickPhotoReqCode() {
        return pickPhotoReqCode;
    }

    public int getTakePhotoReqCode() {
        return takePhotoReqCode;
    }

    protected void initView() {
        setContentView(R.layout.dialog_pick_photo);
        // MATCH_PARENT here is BaseDialog's ten tenths, so the sheet spans the whole screen width,
        // pinned to the bottom.
        setWindowStyle(MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //选择照片
        findViewById(R.id.photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (fragment != null) {
                    AppUtils.pickPhoto(fragment, pickPhotoReqCode);
                } else {
                    AppUtils.pickPhoto(activity, pickPhotoReqCode);
                }
            }
        });
        //拍照
        findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The permission is always requested through the activity, even when a fragment is
                // set; its result comes back under permissionRequestCode.
                PermissionGen.with(activity)
                        .addRequestCode(permissionRequestCode)
                        .permissions(Manifest.permission.CAMERA)
                        .request();
            }
        });
    }

    /**
     * Starts the camera from the fragment when one is set, so the result reaches it and not the
     * activity.
     */
    public void permisssSuc() {
        if (fragment != null) {
            AppUtils.takePhoto(fragment, takePhotoReqCode, takePhotoPickPath);
        } else {
            AppUtils.takePhoto(activity, takePhotoReqCode, takePhotoPickPath);
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void updateTakePhotoPath(String takePhotoPickPath) {
        this.takePhotoPickPath = takePhotoPickPath;
    }
}
