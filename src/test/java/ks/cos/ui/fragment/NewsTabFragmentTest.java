/*
 * Checks that the news tab fragment, hosted alone in a navigation activity, loads one list per tab
 * from TestBackend, marks the chosen tab in both tab rows, and opens a story page when an item is
 * clicked. The test waits until the list shows the expected ids, clicks tabs in both rows, then
 * clicks an item and reads the started intent through Robolectric's shadow of the activity.
 */
package ks.cos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rallerel.carnews.R;
import com.rallerel.frame.base.BaseNavigationActivity;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import ks.cos.TestBackend;
import ks.cos.entity.NewsEntity;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTabFragmentTest {

    /**
     * Nothing in the app hosts the fragment: this hosts it as HomeActivity hosts its list
     * fragments, with HomeActivity's arguments.
     */
    public static class Host extends BaseNavigationActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            NewsTabFragment tabs = new NewsTabFragment();
            tabs.setArguments(HomeActivity.createArguments(1, 2));
            // android.R.id.content is the activity's root content view, so the host needs no
            // layout of its own.
            fragmentManager.beginTransaction().add(android.R.id.content, tabs).commit();
        }
    }

    /**
     * Set by the test before ids() or showsTab() is called; both read it.
     */
    private ListView list;

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        // Header rows come first in the adapter's positions, so counting starts after them. With
        // one header and items 1 and 5, the result is [1, 5].
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ids.add(((NewsEntity) list.getAdapter().getItem(i)).newid);
        }
        return ids;
    }

    private void showsTab(Host host, int tab, String ids) throws Exception {
        // Waits until the loaded list, written as List.toString, equals the expected text such as
        // "[2, 6]", so the selection checks below run only after the tab's data has arrived.
        TestBackend.idleUntil(() -> ids.equals(ids().toString()));
        // Index i means the same tab in both rows: the strip in the list header and the fixed
        // copy. Only the given tab may be selected in each row.
        int[] strip = {R.id.tvTab11, R.id.tvTab22, R.id.tvTab33};
        int[] fixed = {R.id.tvTab1, R.id.tvTab2, R.id.tvTab3};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == tab, host.findViewById(strip[i]).isSelected());
            assertEquals(i == tab, host.findViewById(fixed[i]).isSelected());
        }
    }

    @Test
    public void tabsSwitchTheListAndItemsOpenTheStory() throws Exception {
        TestBackend.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        list = ((PullToRefreshListView) host.findViewById(R.id.listview)).getRefreshableView();
        showsTab(host, 0, "[1, 5]");

        // the strip in the list header, then the fixed copy
        host.findViewById(R.id.vTab22).performClick();
        showsTab(host, 1, "[2, 6]");
        assertEquals(View.VISIBLE, host.findViewById(R.id.indicator22).getVisibility());
        assertEquals(View.INVISIBLE, host.findViewById(R.id.indicator11).getVisibility());
        host.findViewById(R.id.vTab3).performClick();
        showsTab(host, 2, "[3, 7]");

        int first = list.getHeaderViewsCount();
        // Clicks the second item after the headers. On tab 2 the list is [3, 7], so that item is
        // the story with newid 7 checked below.
        list.performItemClick(null, first + 1, 0);
        Intent story = shadowOf(host).getNextStartedActivity();
        NewsEntity news = (NewsEntity) list.getAdapter().getItem(first + 1);
        assertEquals(WebActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(news.newsDetailUrl, story.getStringExtra("url"));
        assertEquals(7, story.getIntExtra("id", 0));
        assertEquals(news.title, story.getStringExtra("title"));
        assertEquals(news.newsType, story.getIntExtra("newsType", -1));
    }
}
