/*
 * Binds the login screen's views: the constructor looks up the code button and the phone and code
 * inputs in source and stores them on the target, and unbind sets those fields and the stored
 * target to null.
 */
package ks.cos.ui.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class LoginActivityBinder<T extends LoginActivity> implements Unbinder {
  protected T target;

  public LoginActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.code = finder.findRequiredViewAsType(source, R.id.code, "field 'code'", Button.class);
    target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.etCode = finder.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
  }

  @Override
  public void unbind() {
    target.code = null;
    target.phone = null;
    target.etCode = null;
    target = null;
  }
}
