/*
 * Binds BuyDialog's five form inputs from source and attaches a debounced listener on the publish
 * view that calls the target's no-argument onClick. The publish view is kept privately so unbind
 * can detach that listener; unbind then clears the five fields and the stored target.
 */
package ks.cos.ui.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class BuyDialogBinder<T extends BuyDialog> implements Unbinder {
  protected T target;
  private View publishView;

  public BuyDialogBinder(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.etBrand = finder.findRequiredViewAsType(source, R.id.etBrand, "field 'etBrand'", EditText.class);
    target.etCarType = finder.findRequiredViewAsType(source, R.id.etCarType, "field 'etCarType'", EditText.class);
    target.etName = finder.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etAddr = finder.findRequiredViewAsType(source, R.id.etAddr, "field 'etAddr'", EditText.class);
    target.etPhone = finder.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    // Found as a plain View because only its click is bound, not a field.
    view = finder.findRequiredView(source, R.id.publish, "method 'onClick'");
    publishView = view;
    publishView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    target.etBrand = null;
    target.etCarType = null;
    target.etName = null;
    target.etAddr = null;
    target.etPhone = null;
    // Detaching first stops later clicks from reaching a target this binder is about to release.
    publishView.setOnClickListener(null);
    publishView = null;
    target = null;
  }
}
