/*
 * Two-thumb range selector on a 0-80 scale, drawn as a grey track with a red selected span and a
 * labelled ruler above it. onMeasure derives the thumbs' travel from the thumb width. onLayout
 * places the down thumb above the bar and the up thumb below it, gives both the limits and resets
 * them to the ends. The ThumbViews move themselves on touch and compute their own values. Their
 * callbacks here forward both values to the range listener and touch-ups to the touch-up listener.
 */
package ks.cos.ui.widgets.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.rallerel.carnews.R;
import com.rallerel.frame.utils.DensityUtils;

public class RangeSeekBar extends ViewGroup {

	private OnRangeChangeListener rangeChangeListener;
	/**
	 * Static, so every instance sees the value set by the most recently constructed bar.
	 */
	public static int edgePadding;
	/**
	 * >>滑块<<相关
	 */
	// 最大值
	private int maxValue = 80;
	private int defaultMaxValue = maxValue;
	// 最近一次变化的滑块值
	private int currentValue;
	/**
	 * maxX and minX are the thumbs' centre-x limits, set in onMeasure half a thumb in from each
	 * edge.
	 */
	private int maxX;
	// 把滑块宽度记下半份
	private int halfThumbWidth;
    private int minX;
	/**
	 * UI相关
	 */
	// 线条高度
	private int barHeight;
	/**
	 * 位置相关
	 */
	// 创建两个滑块
	private ThumbView upThumb, downThumb;
	// 标尺线条Y轴位置
	private int barTop;
	/**
	 * Pixels per value unit, recomputed in onLayout: a travel of 800 px over maxValue 80 gives 10.
	 */
	private float pixelsPerValue;
	private int thumbHeight;
	private ThumbView.OnTouchUpListener touchUpListener;
	/**
	 * drawRuler reads these at index 0..6, labelling values 10 to 70.
	 */
	private int[] scaleLabels = new int[] { 10, 20, 30, 40, 50, 60, 70, 80 };
	private String unitSuffix = "";// 单位后缀
	private Paint ruleUpTextPaint;
	private Paint rulePaint;

	public RangeSeekBar(Context context) {
		this(context, null);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A ViewGroup skips onDraw unless told otherwise; the bar draws its line and ruler there.
		setWillNotDraw(false);

		// 滑块与两边的间距
		edgePadding = DensityUtils.dp2px(context, 20);
		// 定义线条的高度
		barHeight = DensityUtils.dp2px(context, 4);

		thumbHeight = DensityUtils.dp2px(getContext(), getResources()
				.getDimension(R.dimen.thumb_height));
		// The bar starts right below the top thumb row.
		barTop = thumbHeight;
		upThumb = new ThumbView(getContext());
		upThumb.setIsUpDirection(true);
		upThumb.setRangeSeekBar(this);
		upThumb.setImageResource(R.drawable.img_thumb_up);

		downThumb = new ThumbView(getContext());
		downThumb.setRangeSeekBar(this);
		downThumb.setImageResource(R.drawable.img_thumb_down);

		// The up thumb is the left one and the down thumb the right one, and each checks the
		// other's value so they cannot cross while dragged.
		upThumb.setOtherThumbView(downThumb, false);
		downThumb.setOtherThumbView(upThumb, true);

		addView(upThumb);
		addView(downThumb);
		// Both thumbs record the latest value and pass both current values, left then right, to
		// the range listener.
		upThumb.setOnThumbListener(new ThumbView.OnThumbChangeListener() {

			@Override
			public void onValueChanged(int value) {
				currentValue = value;

				if (rangeChangeListener != null)
					rangeChangeListener.onRangeChanged(upThumb.getValue(),
							downThumb.getValue());
			}
		});
		downThumb.setOnThumbListener(new ThumbView.OnThumbChangeListener() {

			@Override
			public void onValueChanged(int value) {
				currentValue = value;
				if (rangeChangeListener != null)
					rangeChangeListener.onRangeChanged(upThumb.getValue(),
							downThumb.getValue());
			}
		});
		upThumb.setTouchUpListener(new ThumbView.OnTouchUpListener() {

			@Override
			public void onTouchUp() {
				if (touchUpListener != null)
					touchUpListener.onTouchUp();
			}
		});
		downThumb.setTouchUpListener(new ThumbView.OnTouchUpListener() {

			@Override
			public void onTouchUp() {
				if (touchUpListener != null)
					touchUpListener.onTouchUp();
			}
		});

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Maps a thumb's centre linearly onto 0..maxValue with truncating integer division: minX 30,
	 * maxX 830 and centre 430 give 80*400/800 = 40.
	 */
	private int convertToValue(ThumbView thumbView) {
		return maxValue * (thumbView.getCenterX() - minX) / (maxX - minX);
	}

	/**
	 * Moves the left thumb to the minimum and the right one to the maximum, and a thumb that
	 * actually moves recomputes its value and fires its listener.
	 */
	private void resetThumbs() {
		upThumb.setCenterX(minX);
		downThumb.setCenterX(maxX);
	}

	/**
	 * Created on first use and reused on later draws.
	 */
	private Paint getRulePaint() {
		if (rulePaint == null) {
			rulePaint = new Paint();
			rulePaint.setStrokeWidth(5);
			rulePaint.setColor(Color.parseColor("#999999"));
			rulePaint.setAntiAlias(true);
		}
		return rulePaint;
	}

	private Paint getRuleUpTextPaint() {
		if (ruleUpTextPaint == null) {
			ruleUpTextPaint = new Paint();
			ruleUpTextPaint.setColor(Color.parseColor("#666666"));
			ruleUpTextPaint.setTextSize(35);
			ruleUpTextPaint.setTextAlign(Paint.Align.CENTER);
			ruleUpTextPaint.setAntiAlias(true);
		}
		return ruleUpTextPaint;
	}

	/**
	 * The grey track spans the full travel, and the red span between the two thumb centres is
	 * drawn over it to mark the selection.
	 */
	protected void drawBar(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.parseColor("#D2D2D2"));

		Rect rect;
		rect = new Rect(minX, barTop, maxX, barTop + barHeight);
		canvas.drawRect(rect, p);
		p.setColor(Color.parseColor("#D21E18"));
		// 两滑块之间的选中区间
		rect = new Rect(upThumb.getCenterX(), barTop, downThumb.getCenterX(),
				barTop + barHeight);
		canvas.drawRect(rect, p);
	}

	/**
	 * Only asks the given thumb to redraw, since the thumb draws its own value text.
	 */
	protected void drawThumb(Canvas canvas, ThumbView thumb) {
		int thumbX = thumb.getCenterX();
		Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
		pp.setColor(Color.WHITE);
		pp.setTextAlign(Paint.Align.CENTER);
		pp.setTextSize(30);
		int value = convertToValue(thumb);
		if (thumb == downThumb) {
			thumb.invalidate();
		} else if (thumb == upThumb) {
			thumb.invalidate();
		}
	}

	/**
	 * Ticks go every 2 values for i = 5..65, each at the position of value i+5. When i-5 is a
	 * multiple of 10, the tick rises 6 dp and gets a label: i = 15 gives index 10, label
	 * scaleLabels[1] = 20, placed at value 20.
	 */
	protected void drawRuler(Canvas canvas) {

		for (int i = 5; i < maxValue - 14; i += 2) {
			if (i < 5 || i > maxValue - 5)
				continue;
			float startX = minX + i * pixelsPerValue;
			float stopX = startX + 5 * pixelsPerValue;
			int startY;
			int index = (i - 5);
			if (index % 10 == 0) {
				startY = barTop
						- DensityUtils.dp2px(getContext(), 6);
				String value = scaleLabels[index / 10] + unitSuffix;
				canvas.drawText(value, stopX, startY - 10, getRuleUpTextPaint());
			} else {
				startY = barTop - DensityUtils.dp2px(getContext(), 0);
			}
			canvas.drawLine(stopX, barTop, stopX, startY, getRulePaint());
		}
	}

	public int getLeftValue() {
		return upThumb.getValue();
	}

	public int getRightValue() {
		return downThumb.getValue();
	}

	/**
	 * Redraws the thumb being dragged, checking the up thumb first.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBar(canvas);
		drawRuler(canvas);
		if (upThumb.isDragging()) {
			drawThumb(canvas, upThumb);
		} else if (downThumb.isDragging()) {
			drawThumb(canvas, downThumb);
		}
	}

	/**
	 * Each onLayout call resets both thumbs to the ends, so a relayout discards the chosen range.
	 * The limits are set first so the reset clamps against them.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		/**
		 * 放置滑块
		 */
		int currentX = 0;
		int currentY = 0;
		currentX += 0;
		currentY += thumbHeight;
		currentY += edgePadding;
		currentY += barHeight;

		pixelsPerValue = ((float) (maxX - minX)) / maxValue;
		upThumb.setLimit(  minX,maxX);
		upThumb.layout(currentX, thumbHeight + barHeight, currentX
				+ upThumb.getMeasuredWidth(), thumbHeight * 2 + barHeight);
		downThumb.setLimit(  minX,maxX);
		downThumb.layout(currentX, 0, currentX
				+ upThumb.getMeasuredWidth(), thumbHeight);
		resetThumbs();
	}

	/**
	 * Children are measured first so the thumb width is known: width 1080 and thumb 120 give minX
	 * 60 and maxX 1020. The height is always two thumb rows plus the bar, whatever the height spec
	 * says.
	 */
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {

		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// 接收父容器给予的宽高大小
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int containerWidth = MeasureSpec.getSize(widthMeasureSpec);

		// 设定滑块最大、最小可移动值
		halfThumbWidth = upThumb.getMeasuredWidth() / 2;
		this.minX = halfThumbWidth;
		maxX = containerWidth - halfThumbWidth;

		setMeasuredDimension(containerWidth, thumbHeight * 2 + barHeight);
	}

	public void setOnRangeChangeListener(OnRangeChangeListener listener) {
		rangeChangeListener = listener;
	}

	public void setTouchUpListener(
			ThumbView.OnTouchUpListener upTouchListener) {
		this.touchUpListener = upTouchListener;
	}

	public interface OnRangeChangeListener {
		void onRangeChanged(int valueLeft, int valueRight);
	}

}
