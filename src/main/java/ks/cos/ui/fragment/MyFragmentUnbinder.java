/*
 * Binds MyFragment's views by hand. Two fields are looked up and cast to their types. Three views
 * that have no field of their own get debounced click listeners, and all three forward to
 * target.onClick, which tells them apart by the view it receives. Those clickable views are kept
 * in this object because the fragment holds no reference to them, and unbind needs them to detach
 * the listeners. The constructor does every lookup at once, and a missing id or wrong type makes
 * the findRequired calls throw.
 */
package ks.cos.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class MyFragmentUnbinder<T extends MyFragment> implements Unbinder {
  protected T target;

  private View winningRecordView;

  private View settingView;

  private View loginView;

  /**
   * The listeners capture the final target parameter rather than the field. They keep reaching the
   * fragment after unbind clears the field, until each listener is removed.
   */
  public MyFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.ivPoint = finder.findRequiredViewAsType(source, R.id.ivPoint, "field 'ivPoint'", ImageView.class);
    target.tvPhone = finder.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    // The description string names the handler method, not a field, because no fragment field
    // receives this view.
    winningRecordView = finder.findRequiredView(source, R.id.vWinningRecord, "method 'onClick'");
    winningRecordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    settingView = finder.findRequiredView(source, R.id.vSetting, "method 'onClick'");
    settingView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    loginView = finder.findRequiredView(source, R.id.vLogin, "method 'onClick'");
    loginView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    target.ivPoint = null;
    target.tvPhone = null;
    // Each listener is detached before its view reference is dropped; without that step the view
    // would still hold a listener that calls into the fragment.
    winningRecordView.setOnClickListener(null);
    winningRecordView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    target = null;
  }
}
