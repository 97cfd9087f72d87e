package ks.cos.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds HotFragment's views by creating a HotFragmentUnbinder for the given source.
 */
public final class HotFragment_ViewBinder implements ViewBinder<ks.cos.ui.fragment.HotFragment> {
  @Override
  public Unbinder bind(Finder finder, ks.cos.ui.fragment.HotFragment target, Object source) {
    return new HotFragmentUnbinder<>(target, finder, source);
  }
}
