/*
 * Hands ButterKnife's bind call a NewsTabFragmentUnbinder, whose constructor performs the view
 * lookup for the given source.
 */
package ks.cos.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsTabFragment_ViewBinder implements ViewBinder<NewsTabFragment> {
  @Override
  public Unbinder bind(Finder finder, NewsTabFragment target, Object source) {
    return new NewsTabFragmentUnbinder<>(target, finder, source);
  }
}
