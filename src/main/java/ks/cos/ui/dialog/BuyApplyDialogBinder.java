/*
 * Fills BuyApplyDialog's name, address and phone inputs and its name label from source, each
 * looked up by id and cast to the declared widget type; the lookup fails if any id is missing.
 * unbind clears those fields and the target, and no click listeners are involved.
 */
package ks.cos.ui.dialog;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class BuyApplyDialogBinder<T extends BuyApplyDialog> implements Unbinder {
  protected T target;

  public BuyApplyDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.etName = finder.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etAddr = finder.findRequiredViewAsType(source, R.id.etAddr, "field 'etAddr'", EditText.class);
    target.etPhone = finder.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    target.etName = null;
    target.etAddr = null;
    target.etPhone = null;
    target.tvName = null;
    target = null;
  }
}
