/*
 * Opens the group purchase tab, the fourth tab of the home screen, and checks the purchases it
 * loads from the test backend. Each row shows a name, a period formatted from start and end times,
 * a participant count, and either a running countdown for an open purchase or an end text for a
 * finished one. Tapping a row starts SimpleWebActivity with that purchase's page and name. The
 * application is initialized first, as the splash does, before HomeActivity is built.
 */
package ks.cos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cos.TestBackend;
import ks.cos.ui.activity.HomeActivity;
import ks.cos.ui.activity.SimpleWebActivity;
import ks.cos.util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class BuyListFragmentTest {

    @Test
    public void groupPurchaseTabListsRowsWithCountdownAndOpensTheDescription() throws Exception {
        TestBackend.start();
        // what the splash screen does before home
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab index 3 is the group purchase tab; its fragment is only added under the tag below
        // once the looper runs, hence the wait for it.
        home.getTabHost().setCurrentTab(3);
        TestBackend.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("团购买车") != null);
        BuyListFragment fragment = (BuyListFragment) home.getSupportFragmentManager().findFragmentByTag("团购买车");
        final ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.listview)).getRefreshableView();
        // the three purchases of the data file, city 0 asks for all of them
        TestBackend.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        int headers = list.getHeaderViewsCount();

        // Rows are built fresh from the adapter at positions after the headers: the first
        // purchase, still open, and the third, already ended.
        View open = list.getAdapter().getView(headers, null, list);
        View ended = list.getAdapter().getView(headers + 2, null, list);
        // The countdown is filled in later than the rest of the row, so the test waits for any
        // text before matching its four groups of digits.
        TestBackend.idleUntil(() -> ((TextView) open.findViewById(R.id.tvDownTime)).getText().length() > 0);
        assertEquals("比亚迪汉 全国团购", ((TextView) open.findViewById(R.id.tvName)).getText().toString());
        // Both ends are formatted with the app's own TimeUtils, so the expectation follows its
        // format and the default time zone rather than fixed text.
        assertEquals("团购时间：" + TimeUtils.formatDateDots(1717000000000L) + "-" + TimeUtils.formatDateDots(1893427200000L),
                ((TextView) open.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("326", ((TextView) open.findViewById(R.id.tvPople)).getText().toString());
        assertTrue(((TextView) open.findViewById(R.id.tvDownTime)).getText().toString().matches("距活动结束\\d+:\\d+:\\d+:\\d+"));
        assertEquals("上海 思域 限时团购", ((TextView) ended.findViewById(R.id.tvName)).getText().toString());
        assertEquals("活动已结束", ((TextView) ended.findViewById(R.id.tvDownTime)).getText().toString());

        // Item clicks use list positions including headers, so headers + 1 is the second purchase;
        // the started page and title belong to it, not to the first row passed as the view.
        list.performItemClick(open, headers + 1, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://news.example/carinfo/h5/group/2.html?id=2", detail.getStringExtra("url"));
        assertEquals("北京 途观L 团购会", detail.getStringExtra("title"));
    }
}
