package ks.cos.ui.fragment;

import android.support.v4.view.ViewPager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

/**
 * Fills three HotFragment fields. findRequiredViewAsType throws if a view is missing or of another
 * type. scrollView comes from the com.rallerel.frame resources, not the app's own.
 */
public class HotFragmentUnbinder<T extends HotFragment> implements Unbinder {
  protected T target;

  public HotFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.viewPager = finder.findRequiredViewAsType(source, R.id.vp, "field 'viewPager'", ViewPager.class);
    target.vTab = finder.findRequiredViewAsType(source, R.id.vTab, "field 'vTab'", LinearLayout.class);
    target.scrollview = finder.findRequiredViewAsType(source, com.rallerel.frame.R.id.scrollView, "field 'scrollview'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    target.viewPager = null;
    target.vTab = null;
    target.scrollview = null;
    target = null;
  }
}
