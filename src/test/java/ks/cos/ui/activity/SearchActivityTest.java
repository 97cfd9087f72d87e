/*
 * Runs SearchActivity opened from the search icon on the home screen's select-car tab, after the
 * same start-up the app performs. pick types a keyword, waits until the rows match, taps one and
 * checks that it opens the series page in SimpleWebActivity. rows joins each data row's name with
 * a trailing space, and a null name counts as empty. click performs an item click at header count
 * plus index. The test builds history through picks, then checks how entries are reused and
 * cleared. The search and list fields are set once and shared by all helpers.
 */
package ks.cos.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.rallerel.carnews.R;
import com.rallerel.frame.app.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import ks.cos.TestBackend;
import ks.cos.entity.CarTypeEntity;
import ks.cos.request.InitDataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity search;
    private ListView list;

    @Test
    public void keywordSearchSavesItsPicksAsHistoryWhichIsReusedAndCleared() throws Exception {
        TestBackend.start();
        // What the splash does before it opens the home page.
        ((BaseApplication) RuntimeEnvironment.getApplication()).init();
        new InitDataTask().request();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((FragmentTabHost) home.findViewById(com.rallerel.frame.R.id.tabhost)).setCurrentTab(2);
        home.findViewById(R.id.ivSearch).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(home).clearNextStartedActivities();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = search.listview.getRefreshableView();

        // The hot searches of the init data.
        GridView grid = search.findViewById(R.id.gridView);
        // Four hot searches come from the init data, the second being CR-V.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("CR-V", ((CarTypeEntity) grid.getAdapter().getItem(1)).corpName);

        search.etSearch.performClick();
        // Clicking the field hides the hot-search grid so the result list shows.
        assertEquals(View.GONE, search.llGrid.getVisibility());
        // Lowercase plus matches names written PLUS, so matching ignores case; index 1 is 宋PLUS,
        // series 105.
        pick("plus", "秦PLUS 宋PLUS ", 1, "http://news.example/carinfo/h5/car/105.html?id=105");
        // 本田 matches 思域 and CR-V by brand, not by name; index 1 picks CR-V, series 107.
        pick("本田", "思域 CR-V ", 1, "http://news.example/carinfo/h5/car/107.html?id=107");
        // The same series again replaces its entry at the top.
        pick("宋", "宋PLUS ", 0, "http://news.example/carinfo/h5/car/105.html?id=105");

        // Blanks are no keyword: the history shows, with the clearing row last.
        pick("  ", "宋PLUS CR-V  ", 1, "http://news.example/carinfo/h5/car/107.html?id=107");
        // The clearing row opens nothing and saves nothing.
        click(2);
        assertNull(shadowOf(search).getNextStartedActivity());
        // The reused entry moved to the top.
        search.etSearch.setText("");
        // Emptying the field shows the history again, now with CR-V on top after its reuse.
        TestBackend.idleUntil(() -> "CR-V 宋PLUS  ".equals(rows()));

        // The clearing row sits at index 2, after the two entries, and its vClear view empties the
        // list at once.
        list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.vClear).performClick();
        assertEquals("", rows());
        search.etSearch.setText(" ");
        // Blank text shows no rows once the history is gone.
        TestBackend.idleUntil(() -> "".equals(rows()));
    }

    /** Types the text, waits for the rows and taps the one at index; that opens the series page. */
    private void pick(String text, String expected, int index, String url) throws Exception {
        search.etSearch.setText(text);
        TestBackend.idleUntil(() -> expected.equals(rows()));
        click(index);
        Intent page = shadowOf(search).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("url"));
        assertEquals("车系", page.getStringExtra("title"));
    }

    private void click(int index) {
        int position = list.getHeaderViewsCount() + index;
        // Builds a row view and passes the position as both position and id, as a real tap on the
        // list would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private String rows() {
        StringBuilder names = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            CarTypeEntity entity = (CarTypeEntity) list.getAdapter().getItem(i);
            // The clearing row has no name, so it adds only a space.
            names.append(entity.corpName == null ? "" : entity.corpName).append(' ');
        }
        return names.toString();
    }
}
