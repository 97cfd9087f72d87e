/*
 * Plain Dialog, not a BaseDialog, that shows an image spinning without end while something loads.
 * show() starts the rotation only while isStartAnimation is false; dismiss() clears the animation
 * and resets the flag, so the next show() starts it again. The AnimationSet is built once and
 * reused for every start.
 */
package com.rallerel.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.rallerel.frame.R;

/**
 * 自定义加载数据对话框
 *
 */
public class LoadingDialog extends Dialog {

    private ImageView imageView; // 旋转的imageview
    /**
     * True while the rotation runs, so calling show() again does not restart it.
     */
    private boolean isStartAnimation = false;
    private AnimationSet animationSet;

    public LoadingDialog(Context context) {
        super(context, R.style.MCTheme_Widget_Dialog);
        init();
    }

    /**
     * 加载布局并获取旋转的图片
     */
    private void init() {
        // Inflated with no parent; setContentView then attaches it as the dialog's content.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_loading, null);
        imageView = (ImageView) dialogView.findViewById(R.id.iv);
        setContentView(dialogView);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (imageView != null) {
            imageView.clearAnimation();
        }
        isStartAnimation = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog.onCreate runs on the first show(), so the layout is inflated again and imageView
        // points to the new view before show() starts the animation on it.
        init();
    }

    @Override
    public void show() {
        super.show();
        // Only the first show() after creation or dismiss() starts the rotation.
        if (imageView != null && !isStartAnimation) {
            startRotatAnimation(imageView);
            isStartAnimation = true;
        }
    }

    /**
     * @describe 开始旋转加载动画效果
     **/
    public void startRotatAnimation(View v) {
        if (animationSet == null) {
            // Passing true makes the set's linear interpolator apply to its children, so the image
            // turns at a steady speed.
            animationSet = new AnimationSet(true);
            LinearInterpolator lin = new LinearInterpolator();
            animationSet.setInterpolator(lin);
            animationSet.setFillAfter(true);
            // One full turn about the view's own centre (0.5 of its width and height), taking 1000
            // ms and repeating without end.
            RotateAnimation rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            animationSet.addAnimation(rotate);
        }
        // The single cached set is shared by every start.
        v.startAnimation(animationSet);
    }


}
