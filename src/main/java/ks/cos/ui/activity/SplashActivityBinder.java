/*
 * Binds the splash screen's two image views, logo and text, onto the target in the constructor;
 * unbind sets both fields and the stored target to null, and there are no listeners to detach.
 */
package ks.cos.ui.activity;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class SplashActivityBinder<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.ivLogo = finder.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", ImageView.class);
    target.ivText = finder.findRequiredViewAsType(source, R.id.ivText, "field 'ivText'", ImageView.class);
  }

  @Override
  public void unbind() {
    target.ivLogo = null;
    target.ivText = null;
    target = null;
  }
}
