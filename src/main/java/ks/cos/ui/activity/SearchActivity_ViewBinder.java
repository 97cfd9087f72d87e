/*
 * Butter Knife entry point for SearchActivity; bind builds SearchActivityBinder with the same
 * arguments and returns it as the Unbinder.
 */
package ks.cos.ui.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchActivity_ViewBinder implements ViewBinder<SearchActivity> {
  @Override public Unbinder bind(Finder finder, final SearchActivity target, Object source) {
    return new SearchActivityBinder<>(target, finder, source);
  }
}
