/*
 * Lays a RangeSeekBar out in a 440 by 400 frame and checks how it draws and how its right thumb
 * ends a cancelled drag. Each test calls layOut first, so the bar has a size before it is drawn or
 * touched.
 */
package ks.cos.ui.widgets.rangeseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh bar and parent.
     */
    private final RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication());
    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    private void layOut() {
        parent.addView(bar);
        parent.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 440, 400);
    }

    /** As the page draws it, without a background: the grey bar and the selected range. */
    @Test
    public void barIsDrawnWithoutABackground() {
        layOut();
        final List<Rect> rects = new ArrayList<>();
        // The canvas records every drawRect(Rect, Paint) call instead of drawing. Two rects are
        // the grey bar and the selected range, with no background rect.
        parent.draw(new Canvas() {
            @Override
            public void drawRect(Rect r, Paint paint) {
                rects.add(r);
            }
        });
        assertEquals(2, rects.size());
    }

    /** A parent that takes the gesture over ends the drag as a lift would. */
    @Test
    public void cancelledDragEndsTheDrag() {
        layOut();
        // An array, so the anonymous listener can change the count.
        final int[] ups = {0};
        bar.setTouchUpListener(new ThumbView.OnTouchUpListener() {
            @Override
            public void onTouchUp() {
                ups[0]++;
            }
        });
        ThumbView right = (ThumbView) bar.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Drags the right thumb 100 px to the left before the parent's cancel arrives.
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, -100, 0, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, -100, 0, 0));
        assertFalse(right.isDragging());
        // The up listener runs exactly once, for the cancel, just as it would for a lift.
        assertEquals(1, ups[0]);
        assertEquals(60, bar.getRightValue());
    }
}
