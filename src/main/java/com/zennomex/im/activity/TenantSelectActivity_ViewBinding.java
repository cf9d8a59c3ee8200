/*
 * Assigns TenantSelectActivity's RecyclerView from the inflated layout and clears that field again
 * in unbind.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class TenantSelectActivity_ViewBinding implements Unbinder {
  private TenantSelectActivity target;

  @UiThread
  public TenantSelectActivity_ViewBinding(TenantSelectActivity target) {
    // Views are looked up under the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TenantSelectActivity_ViewBinding(TenantSelectActivity target, View source) {
    this.target = target;

    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TenantSelectActivity target = this.target;
    // A second unbind throws, because target is set to null before the field is cleared on the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvList = null;
  }
}
