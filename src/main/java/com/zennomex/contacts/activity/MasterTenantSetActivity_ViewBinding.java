/*
 * Finds the tenant list RecyclerView by id and assigns it to the activity, failing if it is
 * missing or of another type. unbind clears the field. The one-argument constructor searches the
 * activity's decor view.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class MasterTenantSetActivity_ViewBinding implements Unbinder {
  private MasterTenantSetActivity target;

  @UiThread
  public MasterTenantSetActivity_ViewBinding(MasterTenantSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterTenantSetActivity_ViewBinding(MasterTenantSetActivity target, View source) {
    this.target = target;

    target.rcvTenants = Utils.findRequiredViewAsType(source, R.id.rcv_tenants, "field 'rcvTenants'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterTenantSetActivity target = this.target;
    // A null target marks an earlier unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvTenants = null;
  }
}
