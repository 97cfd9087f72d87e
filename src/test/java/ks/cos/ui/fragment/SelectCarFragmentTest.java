/*
 * Drives the select-car tab of HomeActivity against TestBackend. It covers the brand list with its
 * letter headers and letter bar, the series drawer a brand opens, and the filter panel, where car
 * types and a price range update a series count and start the results page. openTab runs before
 * each test: it starts the backend, initialises the application, builds HomeActivity, switches to
 * tab 2 and finds the fragment by its tag. rows() turns list rows into text, and touch() sends one
 * synthetic touch.
 */
package ks.cos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;
import com.rallerel.frame.widgets.LetterIndexView;

import ks.cos.TestBackend;
import ks.cos.entity.AllBrandEntity;
import ks.cos.ui.activity.CarTypeResultActivity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.ui.widgets.rangeseekbar.ThumbView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The select-car page as HomeActivity hosts it (tab 2), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCarFragmentTest {
    private HomeActivity home;
    private SelectCarFragment fragment;

    @Before
    public void openTab() throws Exception {
        TestBackend.start();
        // What the splash does before it opens the home page.
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(com.rallerel.frame.R.id.tabhost)).setCurrentTab(2);
        // The tab's fragment may not be attached yet when setCurrentTab returns, so this waits
        // until the tag is found before the cast below.
        TestBackend.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("选车") != null);
        fragment = (SelectCarFragment) home.getSupportFragmentManager().findFragmentByTag("选车");
    }

    @Test
    public void brandOpensItsSeriesInTheDrawerAndASeriesOpensItsPage() throws Exception {
        ListView brands = ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
        TestBackend.idleUntil(() -> brands.getCount() - brands.getHeaderViewsCount() == 6);
        // A to Z by pinyin, a letter header over the first brand of each letter, also after a
        // pull to refresh.
        assertEquals("A奥迪 B保时捷 本田 比亚迪 D大众 W五菱 ", rows(brands));
        // Keeps the current first brand, so the wait after the pull can tell a reloaded list by
        // object identity rather than by its text, which stays the same.
        Object first = brands.getAdapter().getItem(brands.getHeaderViewsCount());
        View pull = fragment.getView().findViewById(R.id.listview);
        // Down, a 1000 px move downward, then up on the pull-to-refresh wrapper rather than on its
        // inner list: this is a pull-down gesture that asks for a reload.
        touch(pull, MotionEvent.ACTION_DOWN, 0, 0);
        touch(pull, MotionEvent.ACTION_MOVE, 0, 1000);
        touch(pull, MotionEvent.ACTION_UP, 0, 1000);
        TestBackend.idleUntil(() -> brands.getAdapter().getItem(brands.getHeaderViewsCount()) != first
                && brands.getCount() - brands.getHeaderViewsCount() == 6);
        assertEquals("A奥迪 B保时捷 本田 比亚迪 D大众 W五菱 ", rows(brands));

        // The letter bar's B, then A, land on each letter's first brand: this list has no header row.
        LetterIndexView index = fragment.getView().findViewById(R.id.letterIndexView);
        // y = height * 3 / 52 is the centre of the second of 26 equal bands, and height / 52 is
        // the centre of the first. With a height of 520 px these are 30 and 10.
        touch(index, MotionEvent.ACTION_DOWN, 0, index.getHeight() * 3 / 52);
        // The condition is already true, so this only lets queued work, such as the scroll, run
        // before the first visible row is read.
        TestBackend.idleUntil(() -> true);
        assertEquals("保时捷", ((AllBrandEntity) brands.getItemAtPosition(brands.getFirstVisiblePosition())).name);
        touch(index, MotionEvent.ACTION_MOVE, 0, index.getHeight() / 52);
        TestBackend.idleUntil(() -> true);
        assertEquals("奥迪", ((AllBrandEntity) brands.getItemAtPosition(brands.getFirstVisiblePosition())).name);

        // The fourth brand after the headers, 比亚迪 in the order A奥迪 B保时捷 本田 比亚迪.
        int byd = brands.getHeaderViewsCount() + 3;
        // Passes a row view built by the adapter, with the position also used as the id.
        brands.performItemClick(brands.getAdapter().getView(byd, null, brands), byd, byd);
        ListView series = home.findViewById(R.id.listView);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals(View.VISIBLE, ((View) drawer.getParent()).getVisibility());
        assertEquals(3, series.getAdapter().getCount());
        assertEquals("汉", ((AllBrandEntity.CarCorpListBean) series.getAdapter().getItem(1)).corpName);

        // Series row 1 is 汉, and the page it opens carries series id 104 in its URL.
        series.performItemClick(null, 1, 1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/carinfo/h5/car/104.html?id=104", page.getStringExtra("url"));
        assertEquals("车系", page.getStringExtra("title"));
    }

    @Test
    public void typesAndPriceCountTheSeriesAndOpenTheResults() throws Exception {
        // Counted at once, before the price bar is laid out: no limits yet, all series.
        TestBackend.idleUntil(() -> "共11个车系符合条件".equals(fragment.vConSearch.getText().toString()));
        fragment.vTab2.performClick();
        // The right thumb reaches 80, its top value, only once the bar is laid out. At 80 the
        // price reads 不限, with no upper limit.
        TestBackend.idleUntil(() -> fragment.rangeSeekBar.getRightValue() == 80);
        assertEquals("不限", fragment.tvPrice.getText().toString());

        // Type 4 alone matches 2 series. Adding type 8 raises the count to 6, so the chosen types
        // widen the match rather than narrow it.
        fragment.vChe4.performClick();
        TestBackend.idleUntil(() -> "共2个车系符合条件".equals(fragment.vConSearch.getText().toString()));
        fragment.vChe8.performClick();
        TestBackend.idleUntil(() -> "共6个车系符合条件".equals(fragment.vConSearch.getText().toString()));

        // Drags the right thumb to 20 (10,000 yuan); its release asks for the count again.
        ThumbView left = (ThumbView) fragment.rangeSeekBar.getChildAt(0);
        ThumbView right = (ThumbView) fragment.rangeSeekBar.getChildAt(1);
        int width = right.getCenterX() - left.getCenterX();
        // width spans values 0 to 80, so one unit is width / 80 px. (20 * width + 79) / 80 rounds
        // 20 units up, so the thumb lands on or just past 20. With width 401 this gives 8099 / 80
        // = 101 px, where 20 * 401 / 80 = 100.25.
        int to = left.getCenterX() + (20 * width + 79) / 80;
        touch(right, MotionEvent.ACTION_DOWN, 0, 0);
        // The move's x is the distance from the thumb's current centre to the target.
        touch(right, MotionEvent.ACTION_MOVE, to - right.getCenterX(), 0);
        touch(right, MotionEvent.ACTION_UP, 0, 0);
        // The price text changes as soon as the thumb is released, but the count comes back from
        // the backend, so only the count needs the wait.
        assertEquals("0-20万", fragment.tvPrice.getText().toString());
        TestBackend.idleUntil(() -> "共3个车系符合条件".equals(fragment.vConSearch.getText().toString()));

        fragment.vConSearch.performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(CarTypeResultActivity.class.getName(), results.getComponent().getClassName());
        // The types are joined with commas in the order they were clicked, and the range is passed
        // as 0 and 20.
        assertEquals("4,8", results.getStringExtra("carTypes"));
        assertEquals(0, results.getIntExtra("left", -1));
        assertEquals(20, results.getIntExtra("right", -1));
    }

    private static String rows(ListView brands) {
        StringBuilder rows = new StringBuilder();
        for (int i = brands.getHeaderViewsCount(); i < brands.getCount(); i++) {
            View row = brands.getAdapter().getView(i, null, brands);
            TextView letter = row.findViewById(R.id.tvLetter);
            // A row shows its letter only when tvLetter is visible, which is the first brand of
            // each letter. So 本田 follows B保时捷 with no letter of its own.
            rows.append(letter.getVisibility() == View.VISIBLE ? letter.getText() : "").append(((TextView) row.findViewById(R.id.tv)).getText()).append(' ');
        }
        return rows.toString();
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time and meta state is 0. x and y are in the receiving
        // view's own coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event came from MotionEvent's pool through obtain, so it is returned once it has
        // been dispatched.
        event.recycle();
    }
}
