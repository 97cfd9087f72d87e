/*
 * Tests NewsListFragment as the home screen's first tab shows it. Before each test the backend is
 * started, the application initialized and init data fetched synchronously, so the hot brands and
 * the lottery flag are in AppConfig when the feed builds its header. The tests cover what the
 * banner, brand grid and shortcut header start and the opening of a news row. They also cover
 * paging by pulling up and resetting by pulling down with a page size of two, and the banner title
 * following a new ad list handed straight to the fragment's message handler.
 */
package ks.cos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ks.cos.TestBackend;
import ks.cos.entity.AdvertiseEntity;
import ks.cos.entity.NewsEntity;
import ks.cos.request.InitDataTask;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.ui.activity.TopBrandActivity;
import ks.cos.ui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListFragmentTest {
    /**
     * Set before each test and used by tests that write preferences before building the home
     * screen.
     */
    private BaseApplication app;

    @Before
    public void startBackend() throws Exception {
        TestBackend.start();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // what the splash does before the home screen
        app.init();
        new InitDataTask().request();
    }

    private static ListView list(NewsListFragment fragment) {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    /**
     * Only news rows count: the list's total minus its header and footer rows.
     */
    private static int newsCount(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * i counts news rows from 0, so news(list, 0) is the first item below the headers.
     */
    private static NewsEntity news(ListView list, int i) {
        return (NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount() + i);
    }

    @Test
    public void homeFeedShowsBannerHotBrandsShortcutsAndNews() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final NewsListFragment feed = (NewsListFragment) home.getSupportFragmentManager().findFragmentByTag("首页");
        final ListView list = list(feed);
        final GridView grid = (GridView) feed.headerView.findViewById(R.id.gridView);
        // Banner, grid and news load separately, so the wait needs both adapters in place and five
        // news rows listed.
        TestBackend.idleUntil(() -> feed.bannerPager.getAdapter() != null && grid.getAdapter() != null && newsCount(list) == 5);

        // banner: the two ads of type 1
        assertEquals(2, feed.bannerPager.getAdapter().getCount());
        // Child 0 of the pager is the first banner page; tapping its image starts WebActivity with
        // that ad's url, id and picture.
        feed.bannerPager.getChildAt(0).findViewById(R.id.iv).performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://news.example/carinfo/h5/news/1.html?id=1", ad.getStringExtra("url"));
        assertEquals(1, ad.getIntExtra("id", 0));
        assertEquals("http://red.app-host.example/upload/ad/1.jpg", ad.getStringExtra("picurl"));

        // hot brands from the init data
        assertEquals(4, grid.getAdapter().getCount());
        // Grid cells are made through the adapter; item 1 is the brand passed on both as the title
        // and as entity JSON that names its series.
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent brand = shadowOf(home).getNextStartedActivity();
        assertEquals(TopBrandActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals("比亚迪", brand.getStringExtra("title"));
        assertTrue(brand.getStringExtra("entity").contains("秦PLUS"));

        // news of type 1, newest first; a row opens its detail page
        assertEquals(1, news(list, 0).newid);
        assertEquals(11, news(list, 4).newid);
        // Position headers + 1 is the second news row, newid 2.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals("http://news.example/carinfo/h5/news/2.html?id=2", detail.getStringExtra("url"));
        assertEquals(2, detail.getIntExtra("id", 0));
        assertEquals("http://red.app-host.example/upload/news/2a_s.jpg", detail.getStringExtra("picurl"));

        // shortcuts: lottery is on in the init data, so v1 is relabelled and opens it
        assertEquals("抽奖", ((TextView) feed.headerView.findViewById(R.id.tvFirst)).getText().toString());
        feed.headerView.findViewById(R.id.v1).performClick();
        Intent lottery = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals("http://ex.app-host.example/project/lottery/?from=app", lottery.getStringExtra("url"));
        feed.headerView.findViewById(R.id.v2).performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals("http://news.example/carinfo/h5/live.html?id=1", live.getStringExtra("url"));
        assertTrue(live.getBooleanExtra("hide", false));
        feed.headerView.findViewById(R.id.v4).performClick();
        assertEquals(2, home.getTabHost().getCurrentTab());
        feed.headerView.findViewById(R.id.v5).performClick();
        assertEquals(3, home.getTabHost().getCurrentTab());
        // v3: the news tab, then its local page 300 ms later
        feed.headerView.findViewById(R.id.v3).performClick();
        assertEquals(1, home.getTabHost().getCurrentTab());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        HotFragment hot = (HotFragment) home.getSupportFragmentManager().findFragmentByTag("热门资讯");
        // Page index 2 of HotFragment is its local news page.
        assertEquals(2, hot.viewPager.getCurrentItem());
    }

    /**
     * Sends one gesture at the view's horizontal middle: a down, two moves and an up, spaced 10 ms
     * apart; fromY greater than toY drags upward.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Scrolls to the last row and lets the scroll settle, then drags the list's parent, the
     * pull-to-refresh container, from y 300 up to 50 to load the next page. It waits until the
     * list holds the expected count and idles again before returning.
     */
    private static void pullUp(final ListView list, int expected) throws Exception {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        drag((View) list.getParent(), 300, 50);
        TestBackend.idleUntil(() -> newsCount(list) == expected);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void homeFeedPagesUpAndRefreshesDown() throws Exception {
        // With a page size of 2 the five news items come as pages of 2, 2 and 1, so the first
        // pull-up gives 4 rows and the second 5.
        PreferenceUtils.setInt(app, "listPageSize", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewsListFragment feed = (NewsListFragment) home.getSupportFragmentManager().findFragmentByTag("首页");
        final ListView list = list(feed);
        TestBackend.idleUntil(() -> newsCount(list) == 2);

        pullUp(list, 4);
        assertEquals(3, news(list, 2).newid);
        pullUp(list, 5);
        assertEquals(11, news(list, 4).newid);

        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // From the top, a downward drag from y 100 to 400 refreshes; the list goes back to the
        // first page of two, starting again at newid 1.
        drag((View) list.getParent(), 100, 400);
        TestBackend.idleUntil(() -> newsCount(list) == 2);
        assertEquals(1, news(list, 0).newid);
    }

    @Test
    public void bannerTitlesFollowTheLatestAds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NewsListFragment feed = (NewsListFragment) home.getSupportFragmentManager().findFragmentByTag("首页");
        // Waits for the first ad load, so that the message below replaces an existing banner.
        TestBackend.idleUntil(() -> feed.bannerPager.getAdapter() != null);
        // a later load of page 1 brings three ads instead of two
        List<AdvertiseEntity> ads = new ArrayList<>();
        for (String title : new String[]{"一", "二", "三"}) {
            AdvertiseEntity ad = new AdvertiseEntity();
            ad.newTitle = title;
            ads.add(ad);
        }
        // The three ads travel as the message's obj and are handled directly on the fragment, with
        // no backend involved.
        feed.handleUiMessage(Message.obtain(null, 1048832, ads));
        feed.bannerPager.setCurrentItem(2);
        // Selecting page 2 and idling a second lets the title follow that page; seeing the third
        // title proves it comes from the new list, as the first load had only two ads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("三", feed.titleText.getText().toString());
    }
}
