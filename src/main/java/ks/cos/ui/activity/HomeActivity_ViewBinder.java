/*
 * ButterKnife binder for HomeActivity. bind returns a HomeActivityUnbinder built from the target,
 * finder and source.
 */
package ks.cos.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
  @Override public Unbinder bind(Finder finder, final HomeActivity target, Object source) {
    return new HomeActivityUnbinder<>(target, finder, source);
  }
}
