/*
 * Binds BannedMemberListActivity's header bar from the given root, which defaults to the window's
 * decor view, and clears it on unbind. No listeners are attached, so unbind only nulls the field.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class BannedMemberListActivity_ViewBinding implements Unbinder {
  private BannedMemberListActivity target;

  @UiThread
  public BannedMemberListActivity_ViewBinding(BannedMemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BannedMemberListActivity_ViewBinding(BannedMemberListActivity target, View source) {
    this.target = target;

    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannedMemberListActivity target = this.target;
    // Calling unbind a second time throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
  }
}
