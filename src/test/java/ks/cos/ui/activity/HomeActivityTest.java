/*
 * Walks the home screen through all five tabs and checks, for each, the tab tag, the title text,
 * the search and logo visibility, and the fragment shown. Setup follows the app's own start:
 * backend, application init and InitDataTask, and only then the activity. The tabs, titles and
 * pages arrays are indexed by tab position, so they must stay in the tab host's order.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;

import ks.cos.TestBackend;
import ks.cos.request.InitDataTask;
import ks.cos.ui.fragment.BuyListFragment;
import ks.cos.ui.fragment.HotFragment;
import ks.cos.ui.fragment.MyFragment;
import ks.cos.ui.fragment.NewsListFragment;
import ks.cos.ui.fragment.SelectCarFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void fiveTabsSwitchTitleSearchIconAndPage() throws Exception {
        TestBackend.start();
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        new InitDataTask().request();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[] tabs = {"首页", "热门资讯", "选车", "团购买车", "我的"};
        String[] titles = {"", "热点资讯", "选车", "团购买车", "个人中心"};
        Class<?>[] pages = {NewsListFragment.class, HotFragment.class, SelectCarFragment.class, BuyListFragment.class, MyFragment.class};
        TextView title = (TextView) home.findViewById(R.id.tv_title);
        View search = home.findViewById(R.id.ivSearch);
        View logo = home.findViewById(R.id.ivTitle);
        View content = home.findViewById(R.id.realtabcontent);
        // FragmentTabHost starts on tab 0, so visiting 0 last also tests switching back to the
        // first tab.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            home.getTabHost().setCurrentTab(i);
            // Tab changes commit their fragments through the main looper, so nothing can be
            // checked until it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], home.getTabHost().getCurrentTabTag());
            assertEquals(titles[i], title.getText().toString());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, search.getVisibility());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, logo.getVisibility());
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(tabs[i]);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isVisible());
            // Each page's view must sit directly under realtabcontent, the container the tab host
            // fills.
            assertEquals(content, page.getView().getParent());
            // Only the select-car tab shows the search icon, and clicking it must start
            // SearchActivity.
            if (i == 2) {
                search.performClick();
                Intent intent = shadowOf(home).getNextStartedActivity();
                assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
            }
        }
    }
}
