/*
 * Hands ButterKnife's bind call a SelectCarFragmentUnbinder, which does all view lookups and
 * listener wiring for the source.
 */
package ks.cos.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectCarFragment_ViewBinder implements ViewBinder<SelectCarFragment> {
  @Override
  public Unbinder bind(Finder finder, SelectCarFragment target, Object source) {
    return new SelectCarFragmentUnbinder<>(target, finder, source);
  }
}
