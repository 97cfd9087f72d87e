/*
 * Walks through the nine category pages of the home screen's news tab. For each tab button in turn
 * it checks the label, checks that a click moves the ViewPager there and selects the button, and
 * waits until the page's news ids equal the expected ones from the test backend. The local page
 * also shows the current city and opens the city picker. Leaving the tab and returning must keep
 * the pager on the last page, with that fragment still attached and its news still listed.
 */
package ks.cos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.adapter.FragmentAdapter;
import com.rallerel.frame.app.BaseApplication;

import java.util.Arrays;

import ks.cos.TestBackend;
import ks.cos.entity.NewsEntity;
import ks.cos.request.InitDataTask;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.LocationSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {

    /**
     * NewsListFragment uses the platform list id, so the list is looked up inside the fragment's
     * own view.
     */
    private static ListView list(NewsListFragment page) {
        return (ListView) page.getView().findViewById(android.R.id.list);
    }

    /**
     * Collects newid of every news row in display order, starting after the header rows and
     * leaving the footers out of the length.
     */
    private static int[] newsIds(NewsListFragment page) {
        ListView list = list(page);
        int[] ids = new int[list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((NewsEntity) list.getItemAtPosition(list.getHeaderViewsCount() + i)).newid;
        }
        return ids;
    }

    @Test
    public void nineCategoryPagesLoadTheirNewsAndLocalNewsIsByCity() throws Exception {
        TestBackend.start();
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        new InitDataTask().request();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getTabHost().setCurrentTab(1);
        // One idle runs the pending fragment transaction, so HotFragment is attached under its tag
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        final HotFragment hot = (HotFragment) home.getSupportFragmentManager().findFragmentByTag("热门资讯");
        final FragmentAdapter pages = (FragmentAdapter) hot.viewPager.getAdapter();
        assertEquals(9, hot.vTab.getChildCount());
        assertEquals(9, pages.getCount());

        String[] titles = {"导购", "新车", "本地", "红点号", "专题", "行业", "试驾", "用车", "你问我答"};
        // Expected newid lists, in the same order as the titles; the local page at index 2 and the
        // page after it hold two items each, the others one.
        final int[][] news = {{2}, {1}, {8, 9}, {11, 12}, {4}, {5}, {3}, {6}, {7}};
        for (int i = 0; i < 9; i++) {
            TextView tab = (TextView) hot.vTab.getChildAt(i).findViewById(R.id.tv);
            assertEquals(titles[i], tab.getText().toString());
            hot.vTab.getChildAt(i).performClick();
            assertEquals(i, hot.viewPager.getCurrentItem());
            assertTrue(tab.isSelected());
            final NewsListFragment page = (NewsListFragment) pages.getItem(i);
            final int[] expected = news[i];
            // The wait also covers the page's view still being null right after the click, before
            // its news arrive.
            TestBackend.idleUntil(() -> page.getView() != null && Arrays.equals(expected, newsIds(page)));
            // Index 2 is the local page, the only one with a city header.
            if (i == 2) {
                // the local page names the city (none stored: 北京市); its header opens the picker
                TextView city = (TextView) page.getView().findViewById(R.id.tvTip);
                assertEquals("当前城市：北京市， 点击选择其他城市", city.getText().toString());
                ((View) city.getParent()).performClick();
                Intent picker = shadowOf(home).getNextStartedActivity();
                assertEquals(LocationSelectActivity.class.getName(), picker.getComponent().getClassName());
            }
        }

        // leaving the tab and coming back shows the same page with its news
        home.getTabHost().setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        home.getTabHost().setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 8, the last one visited, must still be current, visible and a direct child of the
        // ViewPager, with its first news id 7 still there without a new wait.
        NewsListFragment last = (NewsListFragment) pages.getItem(8);
        assertEquals(8, hot.viewPager.getCurrentItem());
        assertTrue(last.isVisible());
        assertEquals(hot.viewPager, last.getView().getParent());
        assertEquals(7, newsIds(last)[0]);
    }
}
