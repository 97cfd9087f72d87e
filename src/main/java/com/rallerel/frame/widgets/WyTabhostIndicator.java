/*
 * Shows a horizontally scrolling row of tabs built from titles, with a colored bar under the
 * checked tab, and keeps it in step with an optional ViewPager. Titles are queued with addTitle.
 * Then start(), or setViewPager which calls it, rebuilds the views: a vertical LinearLayout
 * holding a horizontal RadioGroup of buttons and, beneath it, the indicator ImageView. A tap
 * checks a button, and the RadioGroup listener calls checkedRadioButton, which slides the
 * indicator, moves the pager, recolors the tabs and scrolls the row. A pager page change goes the
 * other way through setSelectTab, and pager events are passed on to the one listener set by
 * addOnPageChangeListener.
 */
package com.rallerel.frame.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallerel.frame.R;
import com.rallerel.frame.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>可以左右滚动的TAB页，与ViewPager的左右滑动绑定，可以直接在XML配置</p>
 * <p>页面切换事件可通过addOnPageChangeListener(listener)接收</p>
 */
public class WyTabhostIndicator extends HorizontalScrollView
{
	private LinearLayout parent;
	private LinearLayout tabView;
	private RadioGroup myRadioGroup;
	private ImageView indicatorView;
	/** 当前选中的RadioButton的左边距离 */
	private float mCurrentCheckedRadioLeft;

	/**
	 * One map per title, with "id" as its index when added and "title" as its text. start() reads
	 * them in order and does not clear them, so a rebuild shows the same tabs.
	 */
	private List<Map<String, Object>> titleList = new ArrayList<Map<String, Object>>();
	private boolean isTabFullWidth = true; // 是否占满每行
	@SuppressLint("UseSparseArrays")
	private Map<Integer, RadioButton> radioBtMap = new HashMap<>();
	private ViewPager viewPager;
	/**
	 * Button ids are position plus this offset, so tab 2 gets id 102 and the checked-change
	 * listener subtracts the offset to get back 2.
	 */
	private static final int MIN_ID = 100;

	/**
	 * Holds one listener; each addOnPageChangeListener call replaces the previous one.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	public WyTabhostIndicator(Context context) {
		super(context);
	}
	public WyTabhostIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public WyTabhostIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 选中指定的RadioButtion
	 * @param radio 需要选取的RadioButton
	 */
	private void checkedRadioButton(RadioButton radio,int position) {
		// The indicator stays laid out at the row's left edge, so translating from the previous
		// left to this button's left puts it under the button, and fillAfter keeps it there when
		// the animation ends.
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, radio.getLeft(), 0f, 0f);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(300);
		indicatorView.startAnimation(animationSet);
		// Without a pager the tabs still change; only no page is switched.
		if(viewPager != null){
			viewPager.setCurrentItem(position);
		}

		setSelectRadio(position);

		// Stored so the next animation starts where this one ended.
		mCurrentCheckedRadioLeft = radio.getLeft();
		// Scrolls so the checked tab sits the padding dimension in from the left edge; for
		// example, left 540 and padding 100 scroll to 440, and HorizontalScrollView clamps the
		// negative values of the first tabs to 0.
		int scrollX = (int) mCurrentCheckedRadioLeft
				- (int) getResources().getDimension(
				R.dimen.wy_tab_smooth_padding_left_width);
		smoothScrollTo(scrollX, 0);
		// The width comes from the button's laid-out bounds, so the indicator also matches tabs
		// widened by the full-width step in start().
		indicatorView.setLayoutParams(new LinearLayout.LayoutParams(radio
				.getRight() - radio.getLeft(), getDimen(R.dimen.wy_tab_indicator_height)));

		if(viewPager != null){
			if(viewPager.getCurrentItem() != position &&
					pageChangeListener != null){
				pageChangeListener.onPageSelected(position);
			}
		}

	}

	public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener){
		pageChangeListener = listener;
	}

	/**
	 * @param list Tab标题
	 */
	public void addTitle(List<String> list) {
		if (list != null && list.size() > 0) {
			for (String str : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The id is the list size before adding, so addTitle("A","B") then addTitle("C")
				// gives ids 0, 1 and 2; new titles only appear at the next start().
				map.put("id", titleList.size());
				map.put("title", str);
				titleList.add(map);
			}
		}
	}

	/**
	 * @param title Tab标题
	 */
	public void addTitle(String... title) {
		if (title != null && title.length > 0) {
			for (String str : title) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", titleList.size());
				map.put("title", str);
				titleList.add(map);
			}
		}
	}

	/**
	 * @return Tab个数
	 */
	public int getSize(){
		return titleList.size();
	}

	/**
	 * 设置是否填充满整个每行（仅限于Tab未撑满的情况）
	 *
	 * @param isTabFullWidth
	 *            是否填充满整个每行
	 */
	public void setIsTabFullWidth(boolean isTabFullWidth) {
		this.isTabFullWidth = isTabFullWidth;
	}

	/**
	 * 指定Tab的标题
	 *
	 * @param position
	 *            第几个Tab标题
	 */
	public void setSelectTab(int position) {
		// Position must be 0..getSize()-1 and start() must have run, or the map lookup returns
		// null. performClick checks the button, so the RadioGroup listener runs the same path as a
		// tap.
		radioBtMap.get(position).performClick();
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		start();
		// Attached after start() so the pager's callbacks find the buttons already built.
		if(viewPager != null){
			viewPager.addOnPageChangeListener(new MyPagerOnPageChangeListener());
		}
	}

	public void start() {
		init();

		for (int i = 0; i < titleList.size(); i++) {
			Map<String, Object> map = titleList.get(i);
			RadioButton rb = new RadioButton(getContext());
			rb.setBackgroundResource(R.drawable.selector_wy_tab_bg);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 17));
			rb.setGravity(Gravity.CENTER);
			rb.setPadding(getDimen(R.dimen.wy_tab_pad_horizontal), getDimen(R.dimen.wy_tab_pad_vertical),
					getDimen(R.dimen.wy_tab_pad_horizontal), getDimen(R.dimen.wy_tab_pad_vertical));
			rb.setId(i + MIN_ID);
			rb.setText(map.get("title") + "");
			rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.wy_tab_text_size));
			rb.setTag(map);
			// Tab 0 starts checked, and its button has not been laid out yet, so the indicator
			// width comes from measuring the title text and adding both horizontal paddings.
			if (i == 0) {
				rb.setChecked(true);
				rb.setTextColor(getColor(R.color.wy_tab_text_color_checked));
				int len = (int) rb.getPaint().measureText(map.get("title") + "");
			indicatorView.setLayoutParams(new LinearLayout.LayoutParams(len + rb.getPaddingLeft() +rb.getPaddingRight(), getDimen(R.dimen.wy_tab_indicator_height)));
			}
			if(i == 0){
				rb.setTextColor(getColor(R.color.wy_tab_text_color_checked));
			}else{
				rb.setTextColor(getColor(R.color.wy_tab_text_color_normal));
			}
			radioBtMap.put(i, rb);
			myRadioGroup.addView(rb);
		}

		// Tabs are widened to share the screen only when this is enabled and at least one tab
		// exists, which also keeps the divisions below from dividing by zero.
		if (isTabFullWidth && myRadioGroup.getChildCount() > 0) {
			int screenWidth = ScreenUtils.getScreenWidth(getContext());
			int tabSize = 0;
			int tabSizeCount = myRadioGroup.getChildCount();
			for (int i = 0; i < tabSizeCount; i++) {
				tabSize = Math.max(tabSize, ScreenUtils.getMeasureWidth(myRadioGroup.getChildAt(i)));
			}
			// The widest tab's width stands in for every tab. Example: screen 1080 and 4 tabs of at
			// most 200 gives 800 < 1080, so each tab and the indicator become 270 wide.
			if ((tabSizeCount * tabSize) < screenWidth) {
				for (int i = 0; i < tabSizeCount; i++) {
					myRadioGroup.getChildAt(i).getLayoutParams().width = screenWidth
							/ tabSizeCount;
				}
				indicatorView.getLayoutParams().width = screenWidth
						/ tabSizeCount;
			}
		}

		// Set after the buttons are added, so checking tab 0 during the build does not trigger it.
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						// The checked id maps back to a button inside this view, and its position
						// is the id minus MIN_ID.
						RadioButton rb = (RadioButton) findViewById(radioButtonId);
						checkedRadioButton(rb, checkedId - MIN_ID);
					}
				});
	}

	private int getColor(int resId){
		return getContext().getResources().getColor(resId);
	}

	private int getDimen(int resId){
		return (int)getContext().getResources().getDimension(resId);
	}

	/**
	 * 设置选中的RadioButton的字体颜色
	 * @param position 需要改变字体颜色的RadioButton
	 */
	private void setSelectRadio(int position){
		// Checks exactly the button at position and gives it the checked color; every other button
		// is unchecked and gets the normal color, so a position outside the map leaves none
		// checked.
		for(int key : radioBtMap.keySet()){
			radioBtMap.get(key).setChecked(key == position);
			if(key == position){
				radioBtMap.get(key).setTextColor(getColor(R.color.wy_tab_text_color_checked));
			}else{
				radioBtMap.get(key).setTextColor(getColor(R.color.wy_tab_text_color_normal));
			}
		}
	}

	private void init() {
		// A second start() builds the tabs anew in place of the first ones.
		removeAllViews();
		// HorizontalScrollView accepts a single direct child, so the old tree must be gone before
		// parent is added below.
		radioBtMap.clear();
		this.setHorizontalScrollBarEnabled(false);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The tree is this scroll view, then parent (vertical), holding tabView with the
		// RadioGroup above the indicator, so the bar sits under the row and scrolls with it.
		parent = new LinearLayout(getContext());
		parent.setLayoutParams(param);
		parent.setOrientation(LinearLayout.VERTICAL);
		addView(parent);

		tabView = new LinearLayout(getContext());
		tabView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tabView.setOrientation(LinearLayout.HORIZONTAL);
		parent.addView(tabView);

		myRadioGroup = new RadioGroup(getContext());
		myRadioGroup.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		tabView.addView(myRadioGroup);

		indicatorView = new ImageView(getContext());
		indicatorView.setBackgroundColor(getResources().getColor(
				R.color.wy_tab_indicator_bg));
		parent.addView(indicatorView);
	}

	/**
	 * Relays pager callbacks to the external listener, and on page selection first checks the
	 * matching tab so the row follows swipes.
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if(pageChangeListener != null){
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// This runs checkedRadioButton through the click, which sets the pager to the page it
			// is already showing.
			setSelectTab(position);
			if(pageChangeListener != null){
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if(pageChangeListener != null){
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}
}
