/*
 * Opens and closes a BaseSlidingmenuActivity's menu both through its methods and by simulated
 * drags and taps, and reads the result from how far the content child is translated. The expected
 * open offset is the menu's width minus the behind offset dimension, computed once in setUp after
 * the first layout. Each check first waits 500 ms of looper time so the slide has come to rest.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.rallerel.frame.R;
import com.rallerel.frame.plugin.slidingmenu.SlidingMenu;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSlidingmenuActivityTest {

    public static class MenuActivity extends BaseSlidingmenuActivity {
        @Override
        protected int getContentLayoutId() {
            return R.layout.item_string;
        }

        @Override
        protected int getMenuLayoutId() {
            return R.layout.item_image;
        }

        @Override
        protected int getBehindOffsetRes() {
            return R.dimen.wy_tab_smooth_padding_left_width;
        }
    }

    private MenuActivity activity;
    private SlidingMenu menu;
    private int menuWidth;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Lets the first layout settle so getWidth returns the measured width before menuWidth is
        // computed.
        idleFor(100);
        menu = activity.getSlidingMenu();
        // The open offset is the menu's width less the behind offset dimension the subclass
        // returns.
        menuWidth = menu.getWidth() - activity.getResources().getDimensionPixelSize(R.dimen.wy_tab_smooth_padding_left_width);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * How far the content is slid aside, once the menu has come to rest.
     */
    private float contentOffset() {
        idleFor(500);
        // Child 2 is read as the content view; its translationX is 0 when the menu is closed and
        // menuWidth when it is open.
        return menu.getChildAt(2).getTranslationX();
    }

    /**
     * A slow horizontal drag across the menu from fromX to toX.
     */
    private void drag(float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        for (int i = 1; i <= 4; i++) {
            // Each step waits 150 ms of looper time, so the drag moves slowly and ends according
            // to where it stops rather than as a fling.
            idleFor(150);
            menu.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 200, 0));
        }
        idleFor(150);
        menu.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void showMenuToggleAndShowContentSlideTheContent() {
        activity.showMenu();
        assertEquals(menuWidth, contentOffset(), 0);
        assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
        activity.toggleMenu();
        assertEquals(0, contentOffset(), 0);
        assertEquals(View.INVISIBLE, menu.getChildAt(0).getVisibility());
        activity.toggleMenu();
        assertEquals(menuWidth, contentOffset(), 0);
        activity.showContent();
        assertEquals(0, contentOffset(), 0);
    }

    @Test
    public void dragOpensTheMenuAndATapOnTheContentClosesItUnlessLocked() {
        // A drag of 70% of the menu width is expected to settle fully open on release.
        drag(20, 20 + menuWidth * 0.7f);
        assertEquals(menuWidth, contentOffset(), 0);
        long down = SystemClock.uptimeMillis();
        // A quick tap on the content just right of the open menu is expected to close it.
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, menuWidth + 20, 200, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, menuWidth + 20, 200, 0));
        assertEquals(0, contentOffset(), 0);

        // While locked, the same drag must leave the content in place; unlocking restores
        // dragging.
        activity.locked();
        drag(20, 20 + menuWidth * 0.7f);
        assertEquals(0, contentOffset(), 0);
        activity.unlocked();
        drag(20, 20 + menuWidth * 0.7f);
        assertEquals(menuWidth, contentOffset(), 0);
    }
}
