/*
 * Binding entry for BuyDialog: returns a new BuyDialogBinder, whose constructor performs every
 * lookup and listener setup.
 */
package ks.cos.ui.dialog;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BuyDialog_ViewBinder implements ViewBinder<BuyDialog> {
  
  @Override
  public Unbinder bind(Finder finder, BuyDialog target, Object source) {
    return new BuyDialogBinder<>(target, finder, source);
  }
}
