/*
 * Opens the web page activity with its content wrapped in a SwipeBackLayout. It then sends slow
 * horizontal drags to the decor view. A drag from the left edge past a third of the width must
 * finish the activity. A drag that is too short, or that starts away from the edge, must leave the
 * content untranslated and the activity running.
 */
package com.rallerel.frame.plugin.swipeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import ks.cos.ui.activity.SimpleWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drags across the web page, whose whole window content BaseSwipeBackActivity wraps in a
 * SwipeBackLayout.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackLayoutTest {

    /**
     * Runs main-looper tasks due within the next millis milliseconds.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds the activity with the url and title extras it reads. The short idle lets the first
     * layout settle so the decor has a size.
     */
    private static SimpleWebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity.class)
                .putExtra("url", "about:blank").putExtra("title", "web");
        SimpleWebActivity activity = Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
        idleFor(100);
        return activity;
    }

    /**
     * A slow drag to the right from fromX to toX, half way down the window.
     */
    private static void drag(View decor, float fromX, float toX) {
        float y = decor.getHeight() / 2f;
        // All events in one drag share this down time. Later events take the current uptime, which
        // the 150 ms idles push forward.
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            idleFor(150);
            // Moves one to four step evenly to toX, and the fifth move repeats toX. With a width
            // of 1080, a drag from 5 to 540 sends 138.75, 272.5, 406.25, 540 and then 540 again,
            // so the last motion before the up covers no distance.
            float x = fromX + (toX - fromX) * Math.min(i, 4) / 4;
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        idleFor(150);
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // Lets any settle or close animation run out before the caller asserts.
        idleFor(500);
    }

    @Test
    public void dragFromLeftEdgePastAThirdFinishesThePage() {
        SimpleWebActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        drag(decor, 5, decor.getWidth() / 2f);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortEdgeDragOrDragFromTheMiddleKeepsThePage() {
        SimpleWebActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        // The first child of the decor's first child is the view whose translation the test
        // expects the layout to move.
        View content = ((ViewGroup) ((ViewGroup) decor).getChildAt(0)).getChildAt(0);
        // A quarter of the width is under the one-third mark, so the content must return to
        // translation 0.
        drag(decor, 5, decor.getWidth() / 4f);
        assertEquals(0, content.getTranslationX(), 0);
        // Starts a third of the way across, away from the edge, so even a drag to the full width
        // must not move the content.
        drag(decor, decor.getWidth() / 3f, decor.getWidth());
        assertEquals(0, content.getTranslationX(), 0);
        assertFalse(activity.isFinishing());
    }
}
