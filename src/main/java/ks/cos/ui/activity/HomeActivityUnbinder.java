/*
 * Binds HomeActivity's tab host, list, right menu and two overlay views through Butter Knife's
 * Finder, and gives vZhanwei and vTabUp debounced click listeners that both call hideCarTypeView.
 * The constructor does every lookup at once, and Finder fails if a required view is missing.
 * unbind reverses this: it clears each target field, detaches both listeners and drops its own
 * references. unbind can only run once, because it dereferences the saved views before nulling
 * them.
 */
package ks.cos.ui.activity;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.frame.R;

public class HomeActivityUnbinder<T extends HomeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.vTabUp so unbind can still detach the listener after the target's
   * fields are cleared.
   */
  private View tabUpView;

  private View zhanweiView;

  public HomeActivityUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tabHost = finder.findRequiredViewAsType(source, R.id.tabhost, "field 'tabHost'", FragmentTabHost.class);
    target.listView = finder.findRequiredViewAsType(source, com.rallerel.carnews.R.id.listView, "field 'listView'", ListView.class);
    target.vRightMenu = finder.findRequiredView(source, com.rallerel.carnews.R.id.vRightMenu, "field 'vRightMenu'");
    // hideCarTypeView is annotated on vZhanwei and bound to vTabUp below: both views call it.
    zhanweiView = target.vZhanwei = finder.findRequiredView(source, com.rallerel.carnews.R.id.vZhanwei, "field 'vZhanwei' and method 'hideCarTypeView'");
    zhanweiView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideCarTypeView();
      }
    });
    view = finder.findRequiredView(source, com.rallerel.carnews.R.id.vTabUp, "field 'vTabUp' and method 'hideCarTypeView'");
    target.vTabUp = view;
    tabUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideCarTypeView();
      }
    });
  }

  @Override
  public void unbind() {
    target.tabHost = null;
    target.listView = null;
    target.vRightMenu = null;
    target.vZhanwei = null;
    target.vTabUp = null;
    // Listeners are removed before the view references are dropped, because each anonymous
    // listener captures target and would keep the activity reachable from the view.
    zhanweiView.setOnClickListener(null);
    zhanweiView = null;
    tabUpView.setOnClickListener(null);
    tabUpView = null;
    target = null;
  }
}
