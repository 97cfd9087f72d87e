/*
 * Builds a sliding-menu activity: during onCreate it reads its settings from overridable hooks and
 * applies them to the menu it gets from the parent class. Subclasses must supply the content, menu
 * and offset resources. The other hooks have defaults, and a value of 0 or a negative scale leaves
 * the menu's own setting alone. The slidingMenu field is assigned only in onCreate, so locked,
 * unlocked, toggleMenu, showContent and showMenu depend on onCreate having run first.
 */
package com.rallerel.frame.base;

import android.os.Bundle;

import com.rallerel.frame.plugin.slidingmenu.SlidingMenu;
import com.rallerel.frame.plugin.slidingmenu.app.SlidingFragmentActivity;

/**
 * 继承SlidingFragmentActivity实现侧滑
 */
public abstract class BaseSlidingmenuActivity extends
		SlidingFragmentActivity {

	protected SlidingMenu slidingMenu;

	// R.layout.main
	protected abstract int getContentLayoutId();

	// R.layout.menu_left
	protected abstract int getMenuLayoutId();

	protected int getMode() {
		return SlidingMenu.LEFT;
	}

	protected int getTouchModeAbove() {
		return SlidingMenu.TOUCHMODE_FULLSCREEN;
	}

	protected float getFadeDegree() {
		return 0.35f;
	}

	protected int getShadowDrawableId() {
		return 0;
	}

	protected int getShadowWidthDimenResid() {
		return 0;
	}

	protected int getSecondaryMenuLayoutId() {
		return 0;
	}

	protected int getSencondaryShadowDrawableId() {
		return 0;
	}

	// R.dimen.sliding_offset
	protected abstract int getBehindOffsetRes();

	/**
	 * The default -1 is a sentinel: onCreate applies the scale only when it is zero or greater.
	 */
	protected float getBehindScrollScale() {
		return -1;
	}

	protected void locked() {
		slidingMenu.setSlidingEnabled(false);
	}

	protected void unlocked() {
		slidingMenu.setSlidingEnabled(true);
	}

	protected void toggleMenu() {
		slidingMenu.toggle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		slidingMenu = getSlidingMenu();// 获取侧滑菜单
		slidingMenu.setBehindOffsetRes(getBehindOffsetRes());
		slidingMenu.setFadeDegree(getFadeDegree());
		slidingMenu.setMode(getMode());
		slidingMenu.setTouchModeAbove(getTouchModeAbove());
		// The shadow is applied only when both the drawable and the width are non-zero, so a
		// subclass that overrides just one of the two gets no shadow.
		if (getShadowDrawableId() != 0 && getShadowWidthDimenResid() != 0) {
			slidingMenu.setShadowWidthRes(getShadowWidthDimenResid());// 阴影宽度
			slidingMenu.setShadowDrawable(getShadowDrawableId());// 阴影图片
		}
		if (getSecondaryMenuLayoutId() != 0)// 创建右侧菜单
			slidingMenu.setSecondaryMenu(getSecondaryMenuLayoutId());

		if (getSencondaryShadowDrawableId() != 0)
			slidingMenu.setSecondaryShadowDrawable(getSencondaryShadowDrawableId());
		if (getBehindScrollScale() >= 0)
			slidingMenu.setBehindScrollScale(getBehindScrollScale());
		// The main content and the behind (menu) view are set last, after the menu has been
		// configured.
		setContentView(getContentLayoutId());
		setBehindContentView(getMenuLayoutId());
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}
}
