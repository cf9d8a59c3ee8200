/*
 * Assigns the group list RecyclerView of TenantMsgGroupActivity from a root view, and sets it back
 * to null in unbind.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.messages.R;

public class TenantMsgGroupActivity_ViewBinding implements Unbinder {
  private TenantMsgGroupActivity target;

  @UiThread
  public TenantMsgGroupActivity_ViewBinding(TenantMsgGroupActivity target) {
    // The decor view of the activity's window is the root searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TenantMsgGroupActivity_ViewBinding(TenantMsgGroupActivity target, View source) {
    this.target = target;

    // Throws if R.id.rcv_msg_groups is missing or is not a RecyclerView.
    target.rcvMsgGroup = Utils.findRequiredViewAsType(source, R.id.rcv_msg_groups, "field 'rcvMsgGroup'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TenantMsgGroupActivity target = this.target;
    // Rejects a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvMsgGroup = null;
  }
}
