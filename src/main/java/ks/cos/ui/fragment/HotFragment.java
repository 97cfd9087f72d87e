/*
 * Builds a tab strip of titles over a ViewPager that holds one NewsListFragment per type, and
 * keeps the two in step both ways: a tab click moves the pager, and a page change reselects the
 * tab and scrolls the strip. The view is built once and reused on later onCreateView calls. A
 * SelectLocTypeBusEntity from the event bus jumps to the third page.
 */
package ks.cos.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallerel.carnews.R;
import com.rallerel.frame.adapter.FragmentAdapter;
import com.rallerel.frame.base.BaseActivity;
import com.rallerel.frame.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import ks.cos.entity.bus.SelectLocTypeBusEntity;
import ks.cos.ui.activity.HomeActivity;

import org.greenrobot.eventbus.Subscribe;

public class HotFragment extends BaseFragment {

    @BindView(com.rallerel.frame.R.id.scrollView)
    HorizontalScrollView scrollview;
    @BindView(R.id.vTab)
    LinearLayout vTab;
    @BindView(R.id.vp)
    ViewPager viewPager;

    /**
     * tabTitles and tabTypes pair by index, so tab i shows page i, whose NewsListFragment gets
     * tabTypes[i]; both arrays must keep the same length and order.
     */
    private String[] tabTitles = new String[]{"导购", "新车", "本地", "红点号", "专题", "行业", "试驾", "用车", "你问我答"};
    private int[] tabTypes = new int[]{9, 10, 100, 101, 15, 12, 11, 13, 14};
    /**
     * Holds each tab's TextView, not its container, in tab order; selection state is set on these
     * views, and their parents' widths drive the strip scrolling.
     */
    private List<View> tabViews = new ArrayList<>();

    private View createTabView(String title) {
        ViewGroup viewGroup = (ViewGroup) inflate(R.layout.view_tab_child);
        final TextView textView = (TextView) viewGroup.findViewById(R.id.tv);
        textView.setText(title);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds this tab's index by identity in tabViews, marks it selected and shows that
                // page; the resulting page change also runs selectTab.
                for (int i = 0; i < tabViews.size(); i++) {
                    if (textView == tabViews.get(i)) {
                        textView.setSelected(true);
                        viewPager.setCurrentItem(i);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }
            }
        });
        tabViews.add(textView);
        return viewGroup;
    }

    private void addTabs() {
        for (String tab : tabTitles) {
            vTab.addView(createTabView(tab));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflate(R.layout.act_hot);
            ButterKnife.bind(this, rootView);
            scrollview.setSmoothScrollingEnabled(true);
            addTabs();
            selectTab(0);
            FragmentAdapter fragmentAdapter = new FragmentAdapter(((BaseActivity) activity).getSupportFragmentManager());
            for (int type : tabTypes) {
                fragmentAdapter.addFragment(NewsListFragment.class, HomeActivity.createArguments(5, type));
            }
            viewPager.setAdapter(fragmentAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectTab(position);
                    // keep the selected tab visible by scrolling the tab strip one tab width
                    if (position >= 3) {
                        // Going from page 3 to page 4 scrolls right by the width of tab 4's
                        // container, and going from 4 to 3 scrolls left by the width of tab 3's;
                        // pages 0 to 2 never move the strip.
                        if (currentPosition < position) {
                            scrollview.smoothScrollBy(((ViewGroup) tabViews.get(position).getParent()).getWidth(), 0);
                        } else {
                            scrollview.smoothScrollBy(-((ViewGroup) tabViews.get(position).getParent()).getWidth(), 0);
                        }
                    }
                    currentPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        return rootView;
    }

    /**
     * Last selected page, starting at 0 to match the selectTab(0) call in onCreateView.
     */
    private int currentPosition;

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            view.setSelected(i == position);
        }
    }

    @Subscribe
    public void onEvent(SelectLocTypeBusEntity selectLocTypeBusEntity) {
        // Resets the strip to its start, then shows page 2, whose fragment has type 100, the type
        // NewsListFragment treats as its location tab.
        scrollview.scrollTo(0, 0);
        viewPager.setCurrentItem(2);
    }
}
