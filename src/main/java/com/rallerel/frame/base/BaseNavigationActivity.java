/*
 * Adds a shared navigation bar and loading popup to activities that extend it. When content is
 * set, onContentChanged looks up the back, right, title and navigation views by id, wires their
 * clicks to onBackClick and onRightClick, and applies any "title" intent extra. Loading requests
 * are sent as UI messages; handleUiMessage lazily creates the LoadPop and shows, dismisses or
 * completes it. Optional double-press exit posts a FinishBusEntity. onStop posts a
 * RunToBackBusEntity when the app leaves the foreground, unless that exit is under way.
 */
package com.rallerel.frame.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.entity.FinishBusEntity;
import com.rallerel.frame.entity.RunToBackBusEntity;
import com.rallerel.frame.pop.LoadPop;
import com.rallerel.frame.utils.AppUtils;
import com.rallerel.frame.utils.LogUtils;
import com.rallerel.frame.utils.PreferenceUtils;

public class BaseNavigationActivity extends BaseActivity {

	protected ImageView ivBack;
	protected ImageView ivRight;
	protected TextView tvTitle;
	protected TextView tvRight;
	protected View vNavigation;

	/**
	 * Set when a double back press triggers exit, so onStop skips the background event; cleared
	 * again in onRestart.
	 */
	private boolean isGoExitApp = false;

	private boolean loadSuc = true;

	/**
	 * Message codes for the loading popup, sent through sendUiMessage and handled in
	 * handleUiMessage.
	 */
	private static final int SHOW_LOADING = 0x123201;
	private static final int DISMISS_LOADING = 0x123202;
	private static final int FINISH_LOADING = 0x123203;

	private LoadPop loadPop;
	private String loadText;
	private long loadFinishDelay;
	private LoadPop.OnFinishListener listener;
	private boolean popCancelable;

	public void dismiss() {
		sendUiMessage(DISMISS_LOADING);
	}

	protected void hideBackImage() {
		if (ivBack != null) {
			ivBack.setVisibility(View.INVISIBLE);
		}
	}

	protected void hideBackView() {
		if (ivBack != null) {
			ivBack.setVisibility(View.INVISIBLE);
		}
	}

	protected void onBackClick() {
		finish();
	}

	private boolean doubleClickExit;
	private long lastBackPressTime;
	private int pressTime;

	@Override
	public void onBackPressed() {
		if (doubleClickExit) {
			long currentTime = System.currentTimeMillis();
			// Example with the 3000 ms window: a press at t=0 shows the toast and records the
			// time, and a press at t=2500 exits. A press at t=4000 instead shows the toast again
			// and restarts the window from 4000.
			if (currentTime - lastBackPressTime < 3000 && pressTime == 1) {
				isGoExitApp = true;
				busPost(new FinishBusEntity());
			} else {
				pressTime = 1;
				lastBackPressTime = currentTime;
				showToast(getString(R.string.doublExitApp));
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		// Each view is optional, so a lookup may return null; listeners are attached only when the
		// layout has that id.
		ivBack = (ImageView) findViewById(R.id.iv_back);
		if (ivBack != null) {
			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackClick();
				}
			});
		}
		ivRight = (ImageView) findViewById(R.id.iv_right);
		if (ivRight != null) {
			ivRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
		}
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		if (tvRight != null) {
			tvRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
		}
		vNavigation = findViewById(R.id.vNavigation);
		if (vNavigation != null) {// 如果是开发模式，点击顶部导航栏，则打开错误日志
			if (PreferenceUtils.getBoolean(this, "debug", false)) {
				vNavigation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(CrashLogActivity.class);
					}
				});
			}
		}
		// A non-empty "title" extra, such as the one the startActivity overloads add, overrides
		// the bar title.
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// With double-press exit enabled, closing runs no transition animation.
		if (doubleClickExit) {
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		try {
			// Messages that arrive after the activity is destroyed are ignored, and any exception
			// while handling the popup is only printed.
			if (!isDestory) {
				switch (msg.what) {
				case SHOW_LOADING:
					if (loadPop == null) {
						// The cancelable flag is read only when the popup is first created; later
						// showLoading calls reuse this instance.
						loadPop = new LoadPop(this, popCancelable);
					}
					loadPop.show(loadText);
					break;
				case DISMISS_LOADING:
					if (loadPop != null && loadPop.isShowing()) {
						loadPop.dismiss();
					}
					break;
				case FINISH_LOADING:
					// Shows the success or failure end state depending on loadSuc, using the
					// stored text, delay and listener; nothing happens if no popup was ever
					// created.
					if (loadPop != null) {
						if (loadSuc) {
							loadPop.loadSuc(loadText, loadFinishDelay, listener);
						} else {
							loadPop.loadFail(loadText, loadFinishDelay, listener);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isGoExitApp = false;
	}

	protected void onRightClick() {
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isGoExitApp) {
			if (!AppUtils.isForeground(this)) {
				LogUtils.e(">>>切换到后台");
				busPost(new RunToBackBusEntity());
			}
		}
	}

	protected void setBackBackground(int resId) {
		if (ivBack != null) {
			ivBack.setImageResource(resId);
		}
	}

	protected void setDoubleClickExitApp(boolean doubleClickExit) {
		this.doubleClickExit = doubleClickExit;
	}

	protected void setRightBackground(int resId) {
		if (ivRight != null) {
			ivRight.setImageResource(resId);
		}
	}

	protected void setTitle(String title) {
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void showLoading(String loadText) {
		showLoading(loadText, true);
	}

	public void showLoading(String loadText, boolean popCancelable) {
		this.loadText = loadText;
		this.popCancelable = popCancelable;
		sendUiMessage(SHOW_LOADING);
	}

	@Override
	protected void startActivity(Class<?> cls) {
		// Forwards this screen's own "title" extra, so the next screen inherits the current title.
		startActivity(cls, getIntent().getStringExtra("title"));
	}

	@Override
	protected void startActivity(Class<?> cls, Bundle bundle) {
		startActivity(cls, bundle, null);
	}

	/**
	 * 跳转到一个简单的标题界面
	 * 
	 * @param cls
	 *            跳转的界面
	 * @param bundle
	 *            数据包
	 * @param title
	 *            界面的标题
	 */
	protected void startActivity(Class<?> cls, Bundle bundle, String title) {
		// Example: startActivity(X.class, "Orders") creates a bundle holding title "Orders". With
		// an empty title and a null bundle, the intent carries no extras.
		if (!TextUtils.isEmpty(title)) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("title", title);
		}
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void startActivity(Class<?> cls, String title) {
		startActivity(cls, null, title);
	}

}
