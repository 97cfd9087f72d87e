/*
 * Binds the search screen: the constructor fills the target's grid, list and search-input fields
 * from source, and routes clicks on the search input and the right-hand text view to the target's
 * single onClick, which tells them apart by the view passed in. The two clickable views are kept
 * here so unbind can detach their listeners before dropping every reference.
 */
package ks.cos.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;
import com.rallerel.frame.plugin.pulltorefresh.PullToRefreshListView;

public class SearchActivityBinder<T extends SearchActivity> implements Unbinder {
  protected T target;
  /**
   * Kept only so unbind can clear this view's listener; the view is not stored on the target.
   */
  private View tvRightView;
  private View etSearchView;

  public SearchActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.llGrid = finder.findRequiredViewAsType(source, R.id.llGrid, "field 'llGrid'", LinearLayout.class);
    target.listview = finder.findRequiredViewAsType(source, R.id.listview, "field 'listview'", PullToRefreshListView.class);
    // One lookup serves both the field and the click listener, so a missing view's error message
    // names both uses.
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch' and method 'onClick'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'", EditText.class);
    etSearchView = view;
    etSearchView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    tvRightView = view;
    tvRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    target.llGrid = null;
    target.listview = null;
    target.etSearch = null;
    etSearchView.setOnClickListener(null);
    etSearchView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    target = null;
  }
}
