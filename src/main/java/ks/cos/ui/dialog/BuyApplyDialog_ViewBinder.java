/*
 * Binding entry for BuyApplyDialog: returns a new BuyApplyDialogBinder, whose constructor performs
 * every view lookup.
 */
package ks.cos.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BuyApplyDialog_ViewBinder implements ViewBinder<BuyApplyDialog> {
  
  @Override
  public Unbinder bind(Finder finder, BuyApplyDialog target, Object source) {
    return new BuyApplyDialogBinder<>(target, finder, source);
  }
}
