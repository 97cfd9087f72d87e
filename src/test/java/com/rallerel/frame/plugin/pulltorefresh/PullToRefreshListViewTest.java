/*
 * Runs a list activity whose loadDatas returns ten rows per call and counts its calls, then sends
 * hand-built touch sequences to its PullToRefreshListView. setUp waits for the first page, so
 * every test starts from one load and ten rows. drag sends a down, four moves and an up, with
 * event times that keep rising across drags. idleUntilHidden polls until the header or footer is
 * GONE again. The tests check that a pull down at the top reloads the first page and a pull up at
 * the end appends a second page. They also check that DISABLED mode ignores pulls.
 */
package com.rallerel.frame.plugin.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseListActivity;
import com.rallerel.frame.base.BaseListAdapter;
import com.rallerel.frame.entity.ViewHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ks.cos.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pulls on the list of a BaseListActivity, whose ListImpl loads pages of 10 rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Test activity. loads is volatile so the count written in loadDatas is visible to the
     * condition polled by TestBackend.idleUntil, whichever thread writes it.
     */
    public static class PagedListActivity extends BaseListActivity<String> {
        volatile int loads;

        @Override
        protected int findLayoutId() {
            return R.layout.act_common_list;
        }

        @Override
        protected String initTitle() {
            return "list";
        }

        @Override
        protected List<String> loadDatas() {
            List<String> page = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                // Each row is prefixed with the page index, so rows from different pages can be
                // told apart.
                page.add(getPageIndex() + "-" + i);
            }
            // Incremented only after the page is built. Tests compare it against the expected
            // number of loads, for example 2 after one pull.
            loads++;
            return page;
        }

        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new BaseListAdapter<String>() {
                @Override
                public void fillView(ViewHolder holder, String item, int position) {
                    holder.setText(R.id.tv, item);
                }

                @Override
                public int getLayoutId() {
                    return R.layout.item_string;
                }
            };
        }
    }

    private PagedListActivity activity;
    private PullToRefreshListView list;
    private long time;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(PagedListActivity.class).setup().get();
        list = (PullToRefreshListView) activity.findViewById(R.id.listview);
        // Waits for both the first load and the adapter showing its ten rows. Checking only loads
        // could pass before the list had been filled.
        TestBackend.idleUntil(() -> activity.loads == 1 && list.getRefreshableView().getCount() == 10);
        // Seeds the event clock that drag advances, so every later event gets a strictly later
        // time.
        time = SystemClock.uptimeMillis();
    }

    private void drag(float fromY, float toY) {
        // Each event is 20 ms after the previous one. From fromY 100 to toY 260 the moves go to y
        // 140, 180, 220 and 260, and the up is sent at 260.
        long down = time += 20;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, time += 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, time += 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * ListImpl hides the header or footer 100 ms after a load ends.
     */
    private void idleUntilHidden(View loadingLayout) throws Exception {
        TestBackend.idleUntil(() -> {
            // Each poll advances the looper by 100 ms, which matches the hide delay described
            // above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loadingLayout.getVisibility() == View.GONE;
        });
    }

    /**
     * Relies on the header being the layout's first child and the footer its third.
     */
    private View header() {
        return list.getChildAt(0);
    }

    private View footer() {
        return list.getChildAt(2);
    }

    private static String label(View loadingLayout) {
        return ((TextView) loadingLayout.findViewById(R.id.pull_to_refresh_text)).getText().toString();
    }

    @Test
    public void pullDownAtTopReloadsFirstPageAndCompletes() throws Exception {
        // A 160 px downward drag starting while the list shows its first row.
        drag(100, 260);
        assertEquals(View.VISIBLE, header().getVisibility());
        assertEquals(activity.getString(R.string.pull_to_refresh_refreshing_label), label(header()));
        idleUntilHidden(header());
        assertEquals(2, activity.loads);
        // A pull down reloads in place, so the count stays at 10 instead of growing.
        assertEquals(10, list.getRefreshableView().getCount());
        assertEquals(activity.getString(R.string.pull_to_refresh_pull_label), label(header()));
    }

    @Test
    public void pullUpAtEndLoadsNextPage() throws Exception {
        // Selecting the last row puts the list at its end. The idle lets that layout happen before
        // the drag.
        list.getRefreshableView().setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(300, 140);
        assertEquals(activity.getString(R.string.pull_to_refresh_from_bottom_refreshing_label), label(footer()));
        idleUntilHidden(footer());
        assertEquals(2, activity.loads);
        // A pull up at the end appends the next page, so 10 rows become 20.
        assertEquals(20, list.getRefreshableView().getCount());
    }

    @Test
    public void disabledModeIgnoresPulls() throws Exception {
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(100, 260);
        // In DISABLED mode the same drag leaves the header GONE, and a full second later no second
        // load has run.
        assertEquals(View.GONE, header().getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.loads);
    }
}
