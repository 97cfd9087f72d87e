/*
 * Builds a BaseTabhostFragmentActivity with two tabs and checks one tab's indicator label. It also
 * checks that each tab's fragment exists once that tab is selected and that switching tabs reports
 * the new position to onTabChanged.
 */
package com.rallerel.frame.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.rallerel.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseTabhostFragmentActivityTest {

    public static class Tabs extends BaseTabhostFragmentActivity {
        /**
         * Stays -1 until onTabChanged is first called.
         */
        int changedTo = -1;

        @Override
        protected int getLayoutId() {
            return R.layout.act_home;
        }

        @Override
        protected int getTabLayoutId() {
            return R.layout.view_tabhost_tab;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addFragment(Fragment.class, "资讯", R.drawable.img_empty);
            addFragment(Fragment.class, "我的", 0);
            initView();
        }

        @Override
        public void onTabChanged(int position) {
            changedTo = position;
        }

        /** The caller's layout names its FragmentTabHost @android:id/tabhost. */
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Only the tab host tag is replaced; every other tag inflates normally.
            if (!FragmentTabHost.class.getName().equals(name)) {
                return super.onCreateView(parent, name, context, attrs);
            }
            View host = new FragmentTabHost(context, attrs);
            // Setting the id after construction overrides any id the layout's attrs gave the view.
            host.setId(android.R.id.tabhost);
            return host;
        }
    }

    @Test
    public void tabsShowTheirFragmentsAndReportSwitches() {
        Tabs activity = Robolectric.buildActivity(Tabs.class).setup().get();
        // Robolectric's TabHost keeps each tab's indicator on its spec rather than in the TabWidget.
        View indicator = shadowOf(shadowOf(activity.mTabHost).getSpecByTag("我的")).getIndicatorAsView();
        assertEquals("我的", ((TextView) indicator.findViewById(R.id.textview)).getText().toString());
        // Tab 0 is current from the start, so its fragment is expected without any switch.
        assertNotNull(activity.getFragment(0));

        // Selecting tab 1 and then idling lets the fragment transaction run before the callback
        // and the fragment are checked.
        activity.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.changedTo);
        assertNotNull(activity.getFragment(1));
    }
}
