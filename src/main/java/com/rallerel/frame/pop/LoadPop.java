/*
 * A full-screen loading popup. show displays a spinning icon with a message and blocks the
 * activity's back key. loadSuc or loadFail swaps in a result icon and text, closes the popup after
 * a delay and calls an optional listener. The isFinishing flag stops dismiss() from closing it
 * while a result is shown. The loads counter lets a delayed close tell whether a newer show() has
 * started since.
 */
package com.rallerel.frame.pop;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.utils.AppUtils;

/**
 * 数据加载弹出窗体
 */
public class LoadPop extends BasePop {

	private ImageView ivLoading;
	private ImageView ivResult;
	private ObjectAnimator animator;
	private TextView tv;
	private Interpolator interpolator;

	private BaseActivity baseActivity;

	private boolean isFinishing;

	/**
	 * Counts show() calls, so a delayed close from an earlier load leaves a newer one open.
	 */
	private int loads;

	/**
	 * This is the default result display time in milliseconds, and it is also used when a caller
	 * passes a delay of 0.
	 */
	private int finishDelay = 2000;

	/**
	 * @param canceledOnTouchOutside
	 *            点击外部区域是否可取消窗体
	 */
	public LoadPop(BaseActivity act, boolean canceledOnTouchOutside) {
		super(act);
		this.baseActivity = act;

		View view = inflate(R.layout.pop_load);
		ivLoading = (ImageView) view.findViewById(R.id.iv);
		ivResult = (ImageView) view.findViewById(R.id.iv2);
		tv = (TextView) view.findViewById(R.id.tv);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);

		if (canceledOnTouchOutside) {
			// The background together with focusability and outside touchability lets a touch
			// outside the window close it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
		}

		interpolator = new FastOutSlowInInterpolator();
	}

	private void loadFinish(boolean isSuc, String tip, long delayTime,
			final OnFinishListener l) {
		// This is set before anything else, so a dismiss() call from elsewhere is ignored until
		// the delayed task or a new show() clears it.
		this.isFinishing = true;
		// This snapshots the show count; for example, if loads is 3 here and show() runs again
		// before the delay ends, loads becomes 4 and the runnable leaves the new load open.
		final int load = loads;

		if (delayTime == 0) {
			delayTime = finishDelay;
		}

		if (animator != null) {
			animator.cancel();
		}
		ivLoading.setVisibility(View.GONE);
		ivResult.setVisibility(View.VISIBLE);

		if (isSuc) {
			ivResult.setImageResource(R.drawable.img_load_suc);
		} else {
			ivResult.setImageResource(R.drawable.img_load_fail);
		}

		tv.setText(tip);

		// The Handler binds to the calling thread's Looper, so this method must run on a thread
		// that has one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (load == loads) {
					isFinishing = false;

					if (isShowing()) {
						dismiss();
					}
				}

				// The listener runs even when a newer load kept the window open.
				if (l != null) {
					l.finishLoading();
				}
			}
		}, delayTime);
	}

	private void startAnimator() {
		if (animator != null) {
			animator.cancel();
		}

		if (animator == null) {
			// With a single value, the animation turns the icon toward 360 degrees, taking 1200 ms
			// per cycle and repeating until cancelled.
			animator = ObjectAnimator.ofFloat(ivLoading, "rotation", 360);
			animator.setDuration(1200);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.RESTART);
		}

		// The interpolator is set on every start, so setInterpolator also takes effect on an
		// animator that already exists.
		animator.setInterpolator(interpolator);
		animator.start();
	}

	@Override
	public void dismiss() {
		if (!isFinishing) {
			super.dismiss();
			if (animator != null) {
				animator.cancel();
			}
			// The back key is re-enabled only when the window really closes, not while a result
			// hold blocks dismiss().
			baseActivity.setBackpressAble(true);
		}
	}

	/**
	 * 立刻关闭
	 */
	public void dismissImmediately() {
		// Drops a shown result's hold, so dismiss() closes, stops the spin and frees the back key
		// at once.
		isFinishing = false;
		dismiss();
	}

	/**
	 * 失败后自动关闭
	 */
	public void loadFail(String msg) {
		loadFail(msg, finishDelay, null);
	}

	/**
	 * 失败后自动关闭
	 */
	public void loadFail(String msg, long delay, OnFinishListener l) {
		loadFinish(false, msg, delay, l);
	}

	public void loadFail(String msg, OnFinishListener l) {
		loadFail(msg, finishDelay, l);
	}

	/**
	 * 成功后自动关闭，默认延迟时间
	 */
	public void loadSuc(String msg) {
		loadSuc(msg, finishDelay, null);
	}

	/**
	 * 成功后自动关闭，可传递延迟时间，此方法将在数据加载完毕后执行OnFinishListener对象的finishLoading方法
	 * 
	 * @param delay
	 *            延迟多久关闭窗体
	 * @param l
	 *            完成加载数据后执行的方法
	 */
	public void loadSuc(String msg, long delay, OnFinishListener l) {
		loadFinish(true, msg, delay, l);
	}

	public void loadSuc(String msg, OnFinishListener l) {
		loadSuc(msg, finishDelay, l);
	}

	/**
	 * 设置插值器并重新开始动画
	 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
		startAnimator();
	}

	public interface OnFinishListener {
		void finishLoading();
	}

	/**
	 * 显示对话框
	 */
	public void show(String msg) {
		ivLoading.setVisibility(View.VISIBLE);
		ivResult.setVisibility(View.GONE);
		tv.setText(msg);
		// This clears any earlier result's hold, so the new load can later be dismissed.
		isFinishing = false;
		// Each show bumps the count, so pending closes from earlier results see a mismatch and
		// skip dismissing.
		loads++;
		baseActivity.setBackpressAble(false);

		// If the window is already visible, show only resets the content and restarts the spin.
		if (!isShowing()) {
			showAtLocation(AppUtils.getActivityRootView(activity),
					Gravity.CENTER, 0, 0);
		}
		startAnimator();
	}

}
