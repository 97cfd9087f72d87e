/*
 * Draggable image thumb for RangeSeekBar that moves itself horizontally, draws its value and
 * reports changes. On a move, it shifts its layout bounds by the finger's offset from the down
 * point. It refuses a move that would reach or pass the other thumb's value. Otherwise it calls
 * setCenterX, which clamps to the limits, relayouts, recomputes the 0-80 value and notifies the
 * listener. The bar must supply itself, the other thumb and the limits, and layoutBounds exists
 * only after a first layout.
 */
package ks.cos.ui.widgets.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallerel.carnews.R;
import com.rallerel.frame.utils.DensityUtils;

public class ThumbView extends ImageView {

    /**
     * Last bounds applied by layout, which drags offset from and setCenterX keeps the top and
     * bottom of.
     */
    private Rect layoutBounds;
    private RangeSeekBar parentBar;
    private ThumbView otherThumb;
    private boolean isRightThumb;
    private int thumbSize;
    private boolean dragging;
    private int value;
    private int centerX;
    private int thumbWidth;
    /**
     * Touch x at ACTION_DOWN in view coordinates. Because the view follows the finger, tempX -
     * downX on each move is the step since the last move.
     */
    private int downX = 0;
    private OnThumbChangeListener thumbListener;
    /**
     * False after a refused move, making onLayout ignore layout calls until a move is accepted.
     */
    private boolean layoutEnabled = true;
    private OnTouchUpListener touchUpListener;
    //限制滑块可滑动范围
    private int minLimit = 0, maxLimit = Integer.MAX_VALUE;
    private boolean isUpDirection = false;

    public ThumbView(Context context) {
        this(context, null);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        thumbSize = DensityUtils.dp2px(context, getResources()
                .getDimension(R.dimen.thumb_height));
        setLayoutParams(new ViewGroup.LayoutParams(thumbSize, thumbSize));
    }

    /**
     * The averaged expression always equals positionX, and the result uses the fixed 0..80 scale:
     * limits 60..1020 and x 540 give 80*480/960 = 40.
     */
    private int positionToValue(int positionX) {
        int centerX = ((positionX - thumbWidth / 2) + (positionX + thumbWidth / 2)) / 2;
        return 80 * (centerX - minLimit) / (maxLimit - minLimit);
    }

    private Paint textPaint;

    private Paint getPaint() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(38);
        }
        return textPaint;
    }

    public boolean isDragging() {
        return dragging;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int deltaY = (isUpDirection ? 20 : 5);
        // Values above 70 show as "70+", with the up thumb's text 20 px below centre and the
        // other's 5 px.
        canvas.drawText(value > 70 ? "70+" : "" + value, getWidth() / 2, getHeight() / 2 + deltaY, getPaint());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (layoutEnabled) {
            super.onLayout(changed, left, top, right, bottom);
            layoutBounds = new Rect(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        thumbWidth = getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int tempX = (int) event.getX();
                int l = layoutBounds.left + tempX - downX;
                int r = layoutBounds.right + tempX - downX;
                dragging = true;
                // 计算两滑块间距
                if (otherThumb != null) {
                    // Suppose the left thumb moves to a position worth 50 while the right thumb
                    // holds 50: dv is 0, so the move is refused and the thumb stays put.
                    int dv = positionToValue((l + r)/2) - otherThumb.getValue();
                    // 不允许越过另一滑块
                    if ((isRightThumb && dv <= 0) || (!isRightThumb && dv >= 0)) {
                        layoutEnabled = false;
                        break;
                    }
                }
                layoutEnabled = true;
                // 只需要得到中心点
                setCenterX((r + l) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragging before the bar redraws stops the bar's per-frame redraw of
                // this thumb.
                dragging = false;
                parentBar.invalidate();
                if (touchUpListener != null)
                    touchUpListener.onTouchUp();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                break;
        }
        // Returning true keeps the move and up events coming to this view.
        return true;
    }

    public void setCenterX(int centerX) {

        // Clamping works on the centre: a centre below minLimit is placed at minLimit, one above
        // maxLimit at maxLimit.
        int newLeft = centerX - thumbWidth / 2;
        int newRight = centerX + thumbWidth / 2;
        if (centerX < minLimit) {
            newLeft = minLimit - thumbWidth / 2;
            newRight = minLimit + thumbWidth / 2;
        }
        if (centerX > maxLimit) {
            newLeft = maxLimit - thumbWidth / 2;
            newRight = maxLimit + thumbWidth / 2;
        }
        this.centerX = (newLeft + newRight) / 2;
        // An unchanged position means no relayout, no value update and no callback.
        if (newLeft == layoutBounds.left && newRight == layoutBounds.right)
            return;

        layoutBounds.union(newLeft, layoutBounds.top, newRight,
                layoutBounds.bottom);
        // layout() re-enters onLayout, which refreshes layoutBounds to the new rect while
        // layoutEnabled is true.
        layout(newLeft, layoutBounds.top, newRight, layoutBounds.bottom);
        parentBar.invalidate();

        // Requires maxLimit > minLimit: limits 60..1020 and centre 1020 give 80.
        value = 80 * ((newRight + newLeft) / 2 - minLimit) / (maxLimit - minLimit);

        if (thumbListener != null)
            thumbListener.onValueChanged(value);
    }

    public void setIsUpDirection(boolean isUp) {
        isUpDirection = isUp;
    }

    /**
     * Both limits bound the thumb's centre, not its edges.
     */
    public void setLimit(int min, int max) {
        minLimit = min;
        maxLimit = max;
    }

    public void setOnThumbListener(OnThumbChangeListener listener) {
        this.thumbListener = listener;
    }

    public void setOtherThumbView(ThumbView view, boolean isRight) {
        otherThumb = view;
        isRightThumb = isRight;
    }

    public void setRangeSeekBar(RangeSeekBar bar) {
        parentBar = bar;
    }

    public void setTouchUpListener(OnTouchUpListener listener) {
        touchUpListener = listener;
    }

    public interface OnThumbChangeListener {
        void onValueChanged(int value);
    }

    public interface OnTouchUpListener {
        void onTouchUp();
    }

}
