/*
 * Butter Knife entry point for SettingActity; bind builds SettingActivityBinder with the same
 * arguments and returns it as the Unbinder.
 */
package ks.cos.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingActity_ViewBinder implements ViewBinder<SettingActity> {
  @Override public Unbinder bind(Finder finder, final SettingActity target, Object source) {
    return new SettingActivityBinder<>(target, finder, source);
  }
}
