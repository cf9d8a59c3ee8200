/*
 * Butter Knife view binding for TextContentActivity. The constructor looks up tv_content in the
 * window's decor view, or in a given root, and assigns it to tvContent; the lookup fails if the
 * view is missing. Unbind clears the field and the target.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class TextContentActivity_ViewBinding implements Unbinder {
  private TextContentActivity target;

  @UiThread
  public TextContentActivity_ViewBinding(TextContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextContentActivity_ViewBinding(TextContentActivity target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TextContentActivity target = this.target;
    // Target is cleared on the first unbind, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
