/*
 * Checks the brand screen that the home grid opens. Given a HomeGridEntity serialized with Gson in
 * the entity extra and its name as title, the screen loads the brand's series from the test
 * backend into a pull-to-refresh list. Tapping a row starts SimpleWebActivity with that series
 * page. Without the extras, the list ends up empty and the empty view is shown.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rallerel.frame.R;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;

import ks.cos.TestBackend;
import ks.cos.entity.HomeGridEntity;
import ks.cos.request.InitDataTask;
import ks.cos.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopBrandActivityTest {

    @Test
    public void hotBrandListsItsSeriesThatOpenTheirPages() throws Exception {
        TestBackend.start();
        // InitDataTask runs synchronously here and fills AppConfig's home grid, so index 1 exists;
        // it is the brand whose name the title assertion expects.
        new InitDataTask().request();
        HomeGridEntity brand = AppConfig.getHomeGridList().get(1);
        // As the home grid starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopBrandActivity.class)
                .putExtra("entity", new Gson().toJson(brand)).putExtra("title", brand.name);
        TopBrandActivity activity = Robolectric.buildActivity(TopBrandActivity.class, intent).setup().get();
        assertEquals("比亚迪", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        // Header and footer rows of the refreshable list are subtracted so that only series rows
        // count; the backend gives this brand three.
        TestBackend.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Positions include the header rows, so headers + 2 is the third series, the one whose id
        // 105 appears in the started URL.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://news.example/carinfo/h5/car/105.html?id=105", page.getStringExtra("url"));
        assertEquals("车系", page.getStringExtra("title"));
    }

    @Test
    public void withoutABrandTheListIsEmpty() throws Exception {
        // Neither entity nor title is passed; the activity must still set up and end on its empty
        // view with no series rows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopBrandActivity.class);
        TopBrandActivity activity = Robolectric.buildActivity(TopBrandActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.emptParentView).getVisibility() == View.VISIBLE);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
