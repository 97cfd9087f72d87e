/*
 * Binds WyTabhostIndicator to a three-page ViewPager and checks both directions. A tap on a tab
 * moves the pager, and a pager move checks the matching tab and recolours it, while listeners
 * added to the indicator hear each selection. A second case calls start before and after titles
 * exist and expects one row of tabs. The last case checks that MyIndicator's dots follow the
 * pager's current item.
 */
package com.rallerel.frame.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.rallerel.frame.R;
import com.rallerel.frame.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row and the frame's page dots follow the pager they are bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class WyTabhostIndicatorTest {

    public static class Host extends BaseActivity {
    }

    /**
     * A minimal adapter of three plain views, enough for the pager to change pages.
     */
    private static ViewPager pager(BaseActivity host) {
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three pages, matching the three titles and the three dots used below.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return pager;
    }

    @Test
    public void tabsAndPagerMoveTogether() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = pager(host);
        WyTabhostIndicator tabs = new WyTabhostIndicator(host);
        final List<Integer> selected = new ArrayList<>();
        // The listener is added to the indicator, not the pager, yet hears selections made from
        // either side.
        tabs.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tabs.addTitle("新闻", "视频", "图片");
        // The titles are added before binding, so the tabs exist when the pager is attached.
        tabs.setViewPager(pager);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(tabs);
        root.addView(pager);
        host.setContentView(root);
        ShadowLooper.idleMainLooper();

        // Tab views have the ids 100 + position.
        RadioButton second = (RadioButton) tabs.findViewById(101);
        // Tapping the tab for position 1 moves the pager to page 1.
        second.performClick();
        assertEquals(1, pager.getCurrentItem());
        // Moving the pager to page 2 checks the third tab from the pager side.
        pager.setCurrentItem(2);
        RadioButton third = (RadioButton) tabs.findViewById(102);
        assertTrue(third.isChecked());
        // The checked tab takes the checked text colour, and the tab it replaced goes back to the
        // normal colour.
        int checkedColor = host.getResources().getColor(R.color.wy_tab_text_color_checked);
        assertEquals(checkedColor, third.getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.wy_tab_text_color_normal), second.getCurrentTextColor());
        // The tap and the pager move each reach the listener once, in that order.
        assertEquals("[1, 2]", selected.toString());
    }

    @Test
    public void startingBeforeTitlesAndAgainAfterThemBuildsOneRowOfTabs() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        WyTabhostIndicator tabs = new WyTabhostIndicator(host);
        // The first start runs with no titles and the second with two; the indicator still holds a
        // single child, and that row holds both tabs.
        tabs.start();
        tabs.addTitle("新闻", "视频");
        tabs.start();
        assertEquals(1, tabs.getChildCount());
        assertEquals(2, ((ViewGroup) tabs.findViewById(101).getParent()).getChildCount());
    }

    @Test
    public void theFramesIndicatorMarksTheCurrentPage() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ViewPager pager = pager(host);
        MyIndicator dots = new MyIndicator(host);
        // setSize takes the count, an item layout, the id of the view inside it and the pager. It
        // inflates one item per page and selects the first at once.
        dots.setSize(3, android.R.layout.simple_list_item_1, android.R.id.text1, pager);
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).findViewById(android.R.id.text1).isSelected());
        // After moving to page 2, its dot is selected and the first dot is cleared.
        pager.setCurrentItem(2);
        assertTrue(dots.getChildAt(2).findViewById(android.R.id.text1).isSelected());
        assertTrue(!dots.getChildAt(0).findViewById(android.R.id.text1).isSelected());
    }
}
