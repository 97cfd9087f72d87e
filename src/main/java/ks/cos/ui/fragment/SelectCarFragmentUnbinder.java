/*
 * Binds SelectCarFragment's views and click handlers. Each of the two tabs, the ten type toggles
 * and the search text is stored in its fragment field and in a private field here, and gets a
 * debounced listener that forwards to selectTab, selectCar or search. The other views are
 * field-only lookups. The constructor does every lookup at once, and any missing id or wrong type
 * throws. unbind clears the fragment fields, detaches the listeners through the private copies,
 * then drops target.
 */
package ks.cos.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

import ks.cos.ui.widgets.ControllScrollView;
import ks.cos.ui.widgets.rangeseekbar.RangeSeekBar;

public class SelectCarFragmentUnbinder<T extends SelectCarFragment> implements Unbinder {
  protected T target;

  /**
   * Private copies of the clickable views, kept so unbind can remove listeners after the fragment
   * fields are already null.
   */
  private View viewTab1;

  private View viewTab2;

  private View viewChe1;

  private View viewChe2;

  private View viewChe3;

  private View viewChe4;

  private View viewChe5;

  private View viewChe6;

  private View viewChe7;

  private View viewChe8;

  private View viewChe9;

  private View viewChe10;

  private View viewConSearch;

  /**
   * The listeners capture the final target parameter, not the field, so they reach the fragment
   * until each one is detached in unbind.
   */
  public SelectCarFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    // The chained assignment stores the same view in the fragment field and in the private copy.
    viewTab1 = target.vTab1 = finder.findRequiredView(source, R.id.vTab1, "field 'vTab1' and method 'selectTab'");
    viewTab1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    viewTab2 = target.vTab2 = finder.findRequiredView(source, R.id.vTab2, "field 'vTab2' and method 'selectTab'");
    viewTab2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectTab(v);
      }
    });
    // Content panels get no listener; selectTab only switches their visibility.
    target.vContent1 = finder.findRequiredView(source, R.id.vContent1, "field 'vContent1'");
    target.vContent2 = finder.findRequiredView(source, R.id.vContent2, "field 'vContent2'");
    // Toggle ids che1 to che10 map to fields vChe1 to vChe10, whose selected state buildCarTypes
    // turns into the numbers 1 to 10.
    viewChe1 = target.vChe1 = finder.findRequiredView(source, R.id.che1, "field 'vChe1' and method 'selectCar'");
    viewChe1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe2 = target.vChe2 = finder.findRequiredView(source, R.id.che2, "field 'vChe2' and method 'selectCar'");
    viewChe2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe3 = target.vChe3 = finder.findRequiredView(source, R.id.che3, "field 'vChe3' and method 'selectCar'");
    viewChe3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe4 = target.vChe4 = finder.findRequiredView(source, R.id.che4, "field 'vChe4' and method 'selectCar'");
    viewChe4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe5 = target.vChe5 = finder.findRequiredView(source, R.id.che5, "field 'vChe5' and method 'selectCar'");
    viewChe5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe6 = target.vChe6 = finder.findRequiredView(source, R.id.che6, "field 'vChe6' and method 'selectCar'");
    viewChe6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe7 = target.vChe7 = finder.findRequiredView(source, R.id.che7, "field 'vChe7' and method 'selectCar'");
    viewChe7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe8 = target.vChe8 = finder.findRequiredView(source, R.id.che8, "field 'vChe8' and method 'selectCar'");
    viewChe8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe9 = target.vChe9 = finder.findRequiredView(source, R.id.che9, "field 'vChe9' and method 'selectCar'");
    viewChe9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    viewChe10 = target.vChe10 = finder.findRequiredView(source, R.id.che10, "field 'vChe10' and method 'selectCar'");
    viewChe10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCar(v);
      }
    });
    // The view is looked up once as a plain View for the listener, then cast to TextView for the
    // field, so any other view type under this id makes castView throw.
    View view = finder.findRequiredView(source, R.id.vConSearch, "field 'vConSearch' and method 'search'");
    target.vConSearch = finder.castView(view, R.id.vConSearch, "field 'vConSearch'", TextView.class);
    viewConSearch = view;
    viewConSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search(v);
      }
    });
    // tvPrice and rangeSeekBar are field-only; the fragment attaches the range listeners itself in
    // onCreateView.
    target.tvPrice = finder.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.rangeSeekBar = finder.findRequiredViewAsType(source, R.id.rangeSeekBar, "field 'rangeSeekBar'", RangeSeekBar.class);
    // scrollView comes from the com.rallerel.frame resources, not the app's own R.
    target.scrollView = finder.findRequiredViewAsType(source, com.rallerel.frame.R.id.scrollView, "field 'scrollView'", ControllScrollView.class);
    target.vRangeBar = finder.findRequiredView(source, R.id.vRangeBar, "field 'vRangeBar'");
  }

  @Override
  public void unbind() {
    target.vTab1 = null;
    target.vTab2 = null;
    target.vContent1 = null;
    target.vContent2 = null;
    target.vChe1 = null;
    target.vChe2 = null;
    target.vChe3 = null;
    target.vChe4 = null;
    target.vChe5 = null;
    target.vChe6 = null;
    target.vChe7 = null;
    target.vChe8 = null;
    target.vChe9 = null;
    target.vChe10 = null;
    target.vConSearch = null;
    target.tvPrice = null;
    target.rangeSeekBar = null;
    target.scrollView = null;
    target.vRangeBar = null;
    // Removing the listeners ends their hold on the fragment, which each one captured directly.
    viewTab1.setOnClickListener(null);
    viewTab1 = null;
    viewTab2.setOnClickListener(null);
    viewTab2 = null;
    viewChe1.setOnClickListener(null);
    viewChe1 = null;
    viewChe2.setOnClickListener(null);
    viewChe2 = null;
    viewChe3.setOnClickListener(null);
    viewChe3 = null;
    viewChe4.setOnClickListener(null);
    viewChe4 = null;
    viewChe5.setOnClickListener(null);
    viewChe5 = null;
    viewChe6.setOnClickListener(null);
    viewChe6 = null;
    viewChe7.setOnClickListener(null);
    viewChe7 = null;
    viewChe8.setOnClickListener(null);
    viewChe8 = null;
    viewChe9.setOnClickListener(null);
    viewChe9 = null;
    viewChe10.setOnClickListener(null);
    viewChe10 = null;
    viewConSearch.setOnClickListener(null);
    viewConSearch = null;
    target = null;
  }
}
