package ks.cos.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds MyFragment's views by creating a MyFragmentUnbinder for the given source.
 */
public final class MyFragment_ViewBinder implements ViewBinder<ks.cos.ui.fragment.MyFragment> {
  @Override
  public Unbinder bind(Finder finder, ks.cos.ui.fragment.MyFragment target, Object source) {
    return new MyFragmentUnbinder<>(target, finder, source);
  }
}
