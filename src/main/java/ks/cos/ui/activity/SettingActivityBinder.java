/*
 * Binds the settings screen: the cache label and logout view go onto the target's fields, while
 * the about, version and cache rows are found only to send their clicks to the target's shared
 * onClick, which receives the clicked view. The three row views are held privately so unbind can
 * remove their listeners; unbind then clears the target's fields and its own target reference.
 */
package ks.cos.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class SettingActivityBinder<T extends SettingActity> implements Unbinder {
  protected T target;
  private View aboutView;
  private View versionView;
  private View cacheView;

  public SettingActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvCache = finder.findRequiredViewAsType(source, R.id.tvCache, "field 'tvCache'", TextView.class);
    // Bound as a plain View with no cast, so any widget type at this id is accepted; no listener
    // is set on it here.
    target.vLogout = finder.findRequiredView(source, R.id.vLogout, "field 'vLogout'");
    view = finder.findRequiredView(source, R.id.vAbout, "method 'onClick'");
    aboutView = view;
    aboutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vVersion, "method 'onClick'");
    versionView = view;
    versionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.vCache, "method 'onClick'");
    cacheView = view;
    cacheView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    target.tvCache = null;
    target.vLogout = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    versionView.setOnClickListener(null);
    versionView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    target = null;
  }
}
