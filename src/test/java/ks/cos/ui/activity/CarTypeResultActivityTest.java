/*
 * Opens the car-type result screen with the two kinds of intent it is sent and checks which series
 * it lists and what a tap opens. The list helper takes the inner ListView of the pull-to-refresh
 * widget. It then waits, through TestBackend.idleUntil, until the row names, each followed by a
 * space, equal the expected string, so every expected string ends with a space. TestBackend.start
 * runs before any screen is built.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallerel.frame.R;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;

import ks.cos.TestBackend;
import ks.cos.entity.CarTypeEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarTypeResultActivityTest {

    @Test
    public void conditionsOrTheShortcutKeyListTheSeriesThatOpenTheirPages() throws Exception {
        TestBackend.start();
        // As the select-car page sends them: body types 4 and 8, up to 200,000 yuan.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarTypeResultActivity.class)
                .putExtra("carTypes", "4,8").putExtra("left", 0).putExtra("right", 20);
        CarTypeResultActivity activity = Robolectric.buildActivity(CarTypeResultActivity.class, intent).setup().get();
        assertEquals("筛选结果", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = list(activity, "汉 宋PLUS CR-V ");
        // Positions count header views, so header count plus 2 is the third data row, CR-V in the
        // expected list.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        // The series id 107 appears in both the path and the query of the page url.
        assertEquals("http://news.example/carinfo/h5/car/107.html?id=107", page.getStringExtra("url"));
        assertEquals("车系", page.getStringExtra("title"));

        // As the home shortcut sends it: only a key, with no price limit.
        intent = new Intent(RuntimeEnvironment.getApplication(), CarTypeResultActivity.class).putExtra("key", "新能源");
        list(Robolectric.buildActivity(CarTypeResultActivity.class, intent).setup().get(), "秦PLUS 汉 宋PLUS 宏光MINIEV ");
    }

    private static ListView list(CarTypeResultActivity activity, String names) throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        TestBackend.idleUntil(() -> {
            StringBuilder shown = new StringBuilder();
            // Starting after the headers and stopping before the footers reads only data rows,
            // each a CarTypeEntity; casting a header or footer item would fail.
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                shown.append(((CarTypeEntity) list.getAdapter().getItem(i)).corpName).append(' ');
            }
            // The match is exact, so a list that is still partial or has extra rows keeps the wait
            // going.
            return names.equals(shown.toString());
        });
        return list;
    }
}
