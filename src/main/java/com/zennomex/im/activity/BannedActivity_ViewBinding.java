/*
 * Connects BannedActivity's annotated fields to views under the given root and wires the
 * add-member row's click to onAddBannedMember. unbind reverses both steps. The one-argument
 * constructor uses the window's decor view as the root.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.im.R;

public class BannedActivity_ViewBinding implements Unbinder {
  private BannedActivity target;

  private View view2131493210;

  @UiThread
  public BannedActivity_ViewBinding(BannedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BannedActivity_ViewBinding(final BannedActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the id is absent from the layout,
    // instead of leaving the field null.
    target.switchBan = Utils.findRequiredViewAsType(source, R.id.switch_ban, "field 'switchBan'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.rlt_add_member, "field 'rltAddMember' and method 'onAddBannedMember'");
    target.rltAddMember = Utils.castView(view, R.id.rlt_add_member, "field 'rltAddMember'", RelativeLayout.class);
    // The add-member view is kept so that unbind can detach its click listener.
    view2131493210 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap calls
    // onAddBannedMember once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddBannedMember(p0);
      }
    });
    target.tvBanned = Utils.findRequiredViewAsType(source, R.id.tv_banned, "field 'tvBanned'", TextView.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannedActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchBan = null;
    target.rltAddMember = null;
    target.tvBanned = null;
    target.rcvList = null;

    view2131493210.setOnClickListener(null);
    view2131493210 = null;
  }
}
