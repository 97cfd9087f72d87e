/*
 * A horizontal row of indicator images in which at most one is marked selected. setSize rebuilds
 * the row from a layout resource and keeps each ImageView in a list, then setSelectedPosition
 * flips their selected state.
 */
package ks.cos.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rallerel.carnews.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 该自定义ViewGroup方便从ImageView层面更改相应图片
 */
public class MyIndicator extends LinearLayout {
	private List<ImageView> indicators =  new ArrayList<ImageView>();

	public MyIndicator(Context context) {
		super(context);
	}

	public MyIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public MyIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置哪个位置的Indicator为选中状态
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		// A position outside 0..size-1 leaves every indicator unselected.
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(i).setSelected(i == position);
		}
	}

	/**
	 * 设置Indicator个数
	 * @param size
	 */
	public void setSize(int size) {
		setOrientation(HORIZONTAL);
		// Clearing both the list and the children keeps list index i matched to the i-th child,
		// and size 0 leaves an empty row.
		indicators.clear();
		removeAllViews();
		for (int i = 0; i < size; i++) {
			View view = View.inflate(getContext(), R.layout.view_indicator_my,
					null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			indicators.add(iv);
			addView(view);
		}
		setSelectedPosition(0);
	}

}
