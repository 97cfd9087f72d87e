/*
 * Butter Knife entry point for SplashActivity; bind builds SplashActivityBinder with the same
 * arguments and returns it as the Unbinder.
 */
package ks.cos.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder<SplashActivity> {
  @Override public Unbinder bind(Finder finder, final SplashActivity target, Object source) {
    return new SplashActivityBinder<>(target, finder, source);
  }
}
