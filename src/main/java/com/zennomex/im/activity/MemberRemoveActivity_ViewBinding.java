/*
 * Connects MemberRemoveActivity's headerBar field to the header_bar view by id and clears it again
 * on unbind.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;

public class MemberRemoveActivity_ViewBinding implements Unbinder {
  private MemberRemoveActivity target;

  @UiThread
  public MemberRemoveActivity_ViewBinding(MemberRemoveActivity target) {
    // Uses the activity's whole decor view as the root to search for the bound view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberRemoveActivity_ViewBinding(MemberRemoveActivity target, View source) {
    this.target = target;

    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberRemoveActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
  }
}
