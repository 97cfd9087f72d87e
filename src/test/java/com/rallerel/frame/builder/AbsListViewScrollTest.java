/*
 * Checks that AbsListViewScroll tells its listener once per change of scroll direction, not once
 * per scroll step. A 100-row list on a bare BaseActivity host is scrolled in three steps, and the
 * recorded callback names are compared with the expected order.
 */
package com.rallerel.frame.builder;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallerel.frame.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsListViewScrollTest {

    /**
     * An empty subclass gives Robolectric a concrete activity that goes through BaseActivity's
     * setup.
     */
    public static class Host extends BaseActivity {
    }

    @Test
    public void reportsEachChangeOfScrollDirectionOnce() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            items.add("item " + i);
        }
        ListView list = new ListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, items));
        host.setContentView(list);
        final List<String> events = new ArrayList<>();
        AbsListViewScroll.builder().setListView(list).setListener(new AbsListViewScroll.OnScrollListener() {
            @Override
            public void scollDown() {
                events.add("down");
            }

            @Override
            public void scollUp() {
                events.add("up");
            }
        }).start();
        // The list is laid out before the first scroll so that scrollListBy has rows to move.
        ShadowLooper.idleMainLooper();
        // Down the list past some rows, a little further, then back up.
        for (int dy : new int[]{1000, 30, -600}) {
            // Each step is followed by a looper idle so that the scroll callbacks for that step
            // run before the next step.
            list.scrollListBy(dy);
            ShadowLooper.idleMainLooper();
        }
        // Moving toward later rows fires scollUp and moving back fires scollDown; the 30-pixel
        // step keeps the same direction, so it adds nothing and exactly two events remain.
        assertEquals(Arrays.asList("up", "down"), events);
    }
}
