/*
 * Binds PicturePagerActivity's one view field, the image pager, from a view tree, and clears it in
 * unbind. The one-argument constructor searches the window's decor view, so the layout must
 * already be set.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;
import com.zennomex.im.plugin.HackyViewPager;

public class PicturePagerActivity_ViewBinding implements Unbinder {
  private PicturePagerActivity target;

  @UiThread
  public PicturePagerActivity_ViewBinding(PicturePagerActivity target) {
    // Looks in the whole window, so it succeeds only after the content view is inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicturePagerActivity_ViewBinding(PicturePagerActivity target, View source) {
    this.target = target;

    // A missing him_view_pager view throws at bind time, with a message naming the field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.him_view_pager, "field 'mViewPager'", HackyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicturePagerActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}
