/*
 * Links the activity's rcvList field to the view with id rcv_list and sets it back to null on
 * unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws if that view is missing.
 */
package com.zennomex.contacts.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.contacts.R;

public class OtherTenantEmpInfoActivity_ViewBinding implements Unbinder {
  private OtherTenantEmpInfoActivity target;

  @UiThread
  public OtherTenantEmpInfoActivity_ViewBinding(OtherTenantEmpInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherTenantEmpInfoActivity_ViewBinding(OtherTenantEmpInfoActivity target, View source) {
    this.target = target;

    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OtherTenantEmpInfoActivity target = this.target;
    // Unbind may run only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvList = null;
  }
}
