/*
 * Connects the web screen's comment and share icons to the target's comment and share methods
 * through debounced click listeners, which drop rapid repeat clicks. No target fields are bound;
 * the icon views are held here only so unbind can remove the listeners before clearing its
 * references.
 */
package ks.cos.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.rallerel.carnews.R;

public class WebActivityBinder<T extends WebActivity> implements Unbinder {
  protected T target;
  private View commentView;
  private View shareView;

  public WebActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The finder fails if this id is absent from source, so the layout must contain both icons.
    view = finder.findRequiredView(source, R.id.ivComment, "method 'comment'");
    commentView = view;
    commentView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comment(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivShare, "method 'share'");
    shareView = view;
    shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share(v);
      }
    });
  }

  @Override
  public void unbind() {
    commentView.setOnClickListener(null);
    commentView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    target = null;
  }
}
