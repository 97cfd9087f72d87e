/*
 * Places a LetterIndexView beside a ListView that has one header row, sorts twenty cities into
 * pinyin order through the view, and touches the strip at the height of the letter S. The touch
 * must show S in a popup and scroll the list so Sanya is the first visible item; lifting the
 * finger hides the popup. Sorting again after three A cities are added checks that the jump target
 * is worked out afresh.
 */
package com.rallerel.frame.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.entity.BaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LetterIndexViewTest {

    public static class Host extends BaseActivity {
    }

    /**
     * The tag holds the name the index sorts on, and toString gives the adapter the same text for
     * each row.
     */
    public static class City extends BaseEntity {
        City(String name) {
            tag = name;
        }

        @Override
        public String toString() {
            return tag;
        }
    }

    /**
     * x is 10, inside the 60-pixel-wide strip; the event is recycled once it has been dispatched.
     */
    private static void touch(LetterIndexView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchingALetterShowsItAndScrollsToItsFirstItem() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<City> cities = new ArrayList<>();
        for (String name : new String[]{"上海", "北京", "深圳", "广州", "成都", "Sanya", "沈阳", "杭州", "重庆", "天津",
                "南京", "武汉", "西安", "长沙", "大连", "济南", "青岛", "苏州", "厦门", "福州"}) {
            cities.add(new City(name));
        }
        LetterIndexView index = new LetterIndexView(host);
        // sort reorders this same list, which the adapter then shows, so the rows appear in pinyin
        // order.
        index.sort(cities);
        ListView list = new ListView(host);
        // The list has a header row above the items, as the city picker's does.
        list.addHeaderView(new TextView(host));
        ArrayAdapter<City> adapter = new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, cities);
        list.setAdapter(adapter);
        index.setListView(list);
        LinearLayout root = new LinearLayout(host);
        root.addView(list, new LinearLayout.LayoutParams(0, -1, 1));
        root.addView(index, new LinearLayout.LayoutParams(60, -1));
        host.setContentView(root);
        // Runs layout so the index has a height before touches are placed relative to it.
        ShadowLooper.idleMainLooper();

        // With 26 equal bands, A being band 0, 18.5/26 of the height falls in the middle of band
        // 18, which is S.
        touch(index, MotionEvent.ACTION_DOWN, index.getHeight() * 18.5f / 26);
        ShadowLooper.idleMainLooper();
        // The popup is fetched as the last one the application shadow saw shown.
        PopupWindow pop = shadowOf(host.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        assertEquals("S", ((TextView) pop.getContentView()).getText().toString());
        // Sanya, 上海, 深圳, 沈阳, 苏州 in pinyin order, so Sanya comes first.
        assertEquals("Sanya", list.getItemAtPosition(list.getFirstVisiblePosition()).toString());
        touch(index, MotionEvent.ACTION_UP, index.getHeight() * 18.5f / 26);
        assertFalse(pop.isShowing());

        // The list gains three A cities and is sorted again: S moves three rows down with it.
        for (String name : new String[]{"安庆", "鞍山", "安阳"}) {
            cities.add(new City(name));
        }
        index.sort(cities);
        adapter.notifyDataSetChanged();
        touch(index, MotionEvent.ACTION_DOWN, index.getHeight() * 18.5f / 26);
        ShadowLooper.idleMainLooper();
        // Three A cities now come before Sanya, pushing its row three places down; it is still the
        // first visible item, so the jump used the new position.
        assertEquals("Sanya", list.getItemAtPosition(list.getFirstVisiblePosition()).toString());
    }
}
