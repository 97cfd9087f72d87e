/*
 * Butter Knife entry point for WebActivity; bind builds WebActivityBinder with the same arguments
 * and returns it as the Unbinder.
 */
package ks.cos.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WebActivity_ViewBinder implements ViewBinder<WebActivity> {
  @Override public Unbinder bind(Finder finder, final WebActivity target, Object source) {
    return new WebActivityBinder<>(target, finder, source);
  }
}
