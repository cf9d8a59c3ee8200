/*
 * Finds the header bar and the tenant list views under a root view and assigns them to the bound
 * fields of OtherTenantMsgActivity. unbind sets them back to null.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.messages.R;

public class OtherTenantMsgActivity_ViewBinding implements Unbinder {
  private OtherTenantMsgActivity target;

  @UiThread
  public OtherTenantMsgActivity_ViewBinding(OtherTenantMsgActivity target) {
    // When only the activity is given, the root searched is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherTenantMsgActivity_ViewBinding(OtherTenantMsgActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // string names the field in that error.
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.rcvTenantsMsg = Utils.findRequiredViewAsType(source, R.id.rcv_tenants_msg, "field 'rcvTenantsMsg'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherTenantMsgActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
    target.rcvTenantsMsg = null;
  }
}
