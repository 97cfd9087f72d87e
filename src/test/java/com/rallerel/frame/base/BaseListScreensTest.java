/*
 * Builds one minimal subclass of each frame list screen (grid, expandable list, staggered grid,
 * list fragment and no-scroll list fragment) and drives it as a user would. Each subclass serves
 * pages from rows(), which slices a fixed set of ten rows, and records clicks in the shared clicks
 * list that each test clears first. The activities share one layout and swap its pull-to-refresh
 * list for their own widget in onCreateView, which the layout inflater consults for each tag.
 * Pages load on a worker thread, so tests poll for the expected row count before they interact.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.adapter.StringListAdapter;
import com.rallerel.frame.entity.ViewHolder;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshExpandableListView;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshGridView;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshNoScrollListView;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshStaggeredGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ks.cos.TestBackend;

/**
 * The frame's list screens as a caller uses them: a subclass that loads pages of rows. The
 * caller's layout is act_common_list with the list widget the screen needs in place of its
 * PullToRefreshListView.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListScreensTest {

    /**
     * The tag name as written in act_common_list; the onCreateView overrides match on it to
     * substitute another widget.
     */
    private static final String LIST = PullToRefreshListView.class.getName();
    private static final int ROWS = 10;
    /**
     * Static and shared by all the screen classes, so the subclasses need no reference back to the
     * test; it outlives each test, so tests clear it first.
     */
    static final List<String> clicks = new ArrayList<>();

    /** Page pageIndex (from 1) of the rows "row 0" .. "row 9". */
    static List<String> rows(int pageIndex, int pageSize) {
        List<String> page = new ArrayList<>();
        // The end is clamped to ROWS, so a page past the data is short or empty: with pageSize 4,
        // page 3 gives rows 8 and 9, and page 4 gives nothing.
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(pageIndex * pageSize, ROWS); i++) {
            page.add("row " + i);
        }
        return page;
    }

    /**
     * Page size 4, so the ten rows arrive as pages of 4, 4 and 2.
     */
    public static class Grid extends BaseGridActivity<String> {
        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new StringListAdapter();
        }

        @Override
        protected int findLayoutId() {
            return R.layout.act_common_list;
        }

        @Override
        protected String initTitle() {
            return "网格";
        }

        @Override
        protected int getPageSize() {
            return 4;
        }

        @Override
        protected List<String> loadDatas() {
            return rows(getPageIndex(), getPageSize());
        }

        @Override
        protected void onItemClick(String bean, int position) {
            clicks.add(bean);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Returning a PullToRefreshGridView for the list tag puts a grid where the layout
            // declares a list; passing attrs keeps the layout's id and size attributes on the new
            // view.
            return LIST.equals(name) ? new PullToRefreshGridView(context, attrs) : super.onCreateView(parent, name, context, attrs);
        }
    }

    /**
     * Two groups whose children live in CHILDREN; loadDatas yields both groups on page 1 and null
     * for any later page.
     */
    public static class Expandable extends BaseExpandableListActivity<String, String> {
        static final Map<String, List<String>> CHILDREN = new HashMap<>();

        static {
            CHILDREN.put("A", Arrays.asList("a1", "a2"));
            CHILDREN.put("B", Arrays.asList("b1"));
        }

        @Override
        protected BaseExpandableListAdapter createExpandabelAdapter() {
            // The adapter looks up children in CHILDREN itself, and the activity's getChildList
            // answers the same for the base class.
            return new BaseExpandableListAdapter<String, String>() {
                @Override
                public int getGroupLayoutId() {
                    return R.layout.item_string;
                }

                @Override
                public void fillGroupView(ViewHolder holder, String g, int groupPosition, boolean isExpanded) {
                    holder.setText(R.id.tv, g);
                }

                @Override
                public int getChildLayoutId() {
                    return R.layout.item_string;
                }

                @Override
                public void fillChildView(ViewHolder holder, String g, String c, int groupPosition, int childPosition, boolean isLastChild) {
                    holder.setText(R.id.tv, c);
                }

                @Override
                public List<String> getChildList(String g) {
                    return CHILDREN.get(g);
                }
            };
        }

        @Override
        protected boolean isExpandOnlyOne() {
            // Keeping only one group open at a time is what makes opening B collapse A in the test
            // below.
            return true;
        }

        @Override
        public List<String> getChildList(String g) {
            return CHILDREN.get(g);
        }

        @Override
        protected int findLayoutId() {
            return R.layout.act_common_list;
        }

        @Override
        protected String initTitle() {
            return null;
        }

        @Override
        protected List<String> loadDatas() {
            return getPageIndex() == 1 ? Arrays.asList("A", "B") : null;
        }

        @Override
        public void onGroupClick(ExpandableListView parent, String g, int groupPosition) {
            clicks.add(g);
        }

        @Override
        public void onChildClick(ExpandableListView parent, String g, String c, int groupPosition, int childPosition) {
            clicks.add(g + "/" + c);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return LIST.equals(name) ? new PullToRefreshExpandableListView(context, attrs) : super.onCreateView(parent, name, context, attrs);
        }
    }

    public static class Staggered extends BaseStaggeredGridActivity<String> {
        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new StringListAdapter();
        }

        @Override
        protected int findLayoutId() {
            return R.layout.act_common_list;
        }

        @Override
        protected String initTitle() {
            return null;
        }

        @Override
        protected List<String> loadDatas() {
            return rows(getPageIndex(), getPageSize());
        }

        @Override
        protected void onItemClick(String bean, int position) {
            // Appends the position so the test can check the index the staggered grid reports
            // along with the item.
            clicks.add(bean + "@" + position);
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return LIST.equals(name) ? new PullToRefreshStaggeredGridView(context, attrs) : super.onCreateView(parent, name, context, attrs);
        }
    }

    /**
     * Has no onCreateView of its own, so it is hosted by a plain BaseNavigationActivity and keeps
     * the layout's PullToRefreshListView.
     */
    public static class Rows extends BasicListFragment<String> {
        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new StringListAdapter();
        }

        @Override
        protected int findLayoutId() {
            return R.layout.act_common_list;
        }

        @Override
        protected List<String> loadDatas() {
            return rows(getPageIndex(), getPageSize());
        }

        @Override
        protected void onItemClick(String t, int position) {
            clicks.add(t);
        }
    }

    /**
     * Added to NoScrollHost below, whose onCreateView supplies the no-scroll list widget for the
     * layout's list tag.
     */
    public static class NoScrollRows extends BaseNoScrollListFragment<String> {
        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new StringListAdapter();
        }

        @Override
        protected int findLayoutId() {
            return R.layout.act_common_list;
        }

        @Override
        protected List<String> loadDatas() {
            return rows(getPageIndex(), getPageSize());
        }

        @Override
        protected void onItemClick(String data, int position) {
            clicks.add(data);
        }
    }

    /**
     * A host activity that only performs the widget substitution for fragments inflated inside it.
     */
    public static class NoScrollHost extends BaseNavigationActivity {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return LIST.equals(name) ? new PullToRefreshNoScrollListView(context, attrs) : super.onCreateView(parent, name, context, attrs);
        }
    }

    /**
     * Polls the adapter's row count rather than a flag, since pages arrive from another thread;
     * count must be the total after the page awaited, e.g. 4, 8 and then 10 for the grid.
     */
    private static void waitForRows(final AbsListView list, final int count) throws Exception {
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // The list closes its refreshing header or footer 100 ms after a page arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** A finger drag of dy pixels from the middle of the view. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the view's centre so the touch lands inside it; a negative dy drags upward,
        // which the grid test uses to pull up for the next page.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Two moves, halfway and then the full distance, so the view sees stepped motion, as from
        // a finger, rather than a single jump.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null if there
     * is none; used where rows have no fixed child index.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gridLoadsPagesWhenPulledUpAndReportsClicks() throws Exception {
        clicks.clear();
        Grid activity = Robolectric.buildActivity(Grid.class).setup().get();
        GridView grid = activity.getGirdView().getRefreshableView();
        waitForRows(grid, 4);
        assertEquals("网格", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // Each upward drag of 400 px should load the next page: 8 rows, then the last 2.
        drag(activity.getGirdView(), -400);
        waitForRows(grid, 8);
        drag(activity.getGirdView(), -400);
        waitForRows(grid, 10);

        // Position 1 is the second row of page 1, so the click reports row 1.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList("row 1"), clicks);
    }

    @Test
    public void expandableListOpensOneGroupAtATimeAndReportsChildren() throws Exception {
        clicks.clear();
        Expandable activity = Robolectric.buildActivity(Expandable.class).setup().get();
        ExpandableListView list = activity.getListView().getRefreshableView();
        waitForRows(list, 2);

        // Tapping group A at flat position 0 expands it; idling lets the list lay out the new
        // child rows before child 2 is read.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a2", ((TextView) list.getChildAt(2)).getText().toString());
        // Flat rows: A, a1, a2, B. Opening B closes A.
        list.performItemClick(list.getChildAt(3), 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isGroupExpanded(0));
        // With B open and A closed the flat rows are A, B, b1, so position 2 is B's child b1.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals(Arrays.asList("A", "B", "B/b1"), clicks);
    }

    @Test
    public void staggeredGridReportsTheTappedItem() throws Exception {
        clicks.clear();
        // Threads alive before the screen starts, so the worker found later is the one this screen
        // created.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<Staggered> controller = Robolectric.buildActivity(Staggered.class).setup();
        AbsListView grid = controller.get().getListView().getRefreshableView();
        // Waits until the last row has a view, which shows that all ten rows have loaded.
        TestBackend.idleUntil(() -> withText(grid, "row 9") != null);

        withText(grid, "row 2").performClick();
        assertEquals(Arrays.asList("row 2@2"), clicks);
        // A null message clears the empty text.
        controller.get().setEmptyMsg(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) controller.get().findViewById(R.id.tvEmpty)).getText().toString());
        // Closing the screen ends the list's loading thread.
        Thread worker = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("activity worker") && !before.contains(t)).findFirst().get();
        controller.destroy();
        // Gives the worker up to two seconds to exit before checking whether it is alive.
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void listFragmentsLoadRowsAndReportClicks() throws Exception {
        clicks.clear();
        BaseNavigationActivity host = Robolectric.buildActivity(BaseNavigationActivity.class).setup().get();
        Rows rows = new Rows();
        // commitNow attaches the fragment synchronously, so its list exists by the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rows).commitNow();
        AbsListView list = rows.getListView().getRefreshableView();
        waitForRows(list, 10);
        list.performItemClick(list.getChildAt(3), 3, 0);

        NoScrollHost noScrollHost = Robolectric.buildActivity(NoScrollHost.class).setup().get();
        NoScrollRows noScrollRows = new NoScrollRows();
        noScrollHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, noScrollRows).commitNow();
        list = noScrollRows.getListView().getRefreshableView();
        waitForRows(list, 10);
        // Both clicks land in the same shared list, so the final check covers both fragments in
        // order.
        list.performItemClick(list.getChildAt(5), 5, 0);

        assertEquals(Arrays.asList("row 3", "row 5"), clicks);
    }
}
