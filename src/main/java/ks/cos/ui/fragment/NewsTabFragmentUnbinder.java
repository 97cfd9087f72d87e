/*
 * Binds NewsTabFragment's single field vFixedTab, throwing if the layout lacks that id. unbind
 * clears the field and drops the fragment reference.
 */
package ks.cos.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class NewsTabFragmentUnbinder<T extends NewsTabFragment> implements Unbinder {
  protected T target;

  public NewsTabFragmentUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.vFixedTab = finder.findRequiredView(source, R.id.vFixedTab, "field 'vFixedTab'");
  }

  @Override
  public void unbind() {
    target.vFixedTab = null;
    target = null;
  }
}
