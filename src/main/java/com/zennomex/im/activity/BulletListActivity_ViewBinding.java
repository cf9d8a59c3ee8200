/*
 * Binds the header, list, empty view and refresh layout of BulletListActivity to its fields. No
 * listeners are attached, so unbind only nulls those fields. It may run only once.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class BulletListActivity_ViewBinding implements Unbinder {
  private BulletListActivity target;

  @UiThread
  public BulletListActivity_ViewBinding(BulletListActivity target) {
    // Uses the window's decor view as the search root, so all four required views must be in the
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BulletListActivity_ViewBinding(BulletListActivity target, View source) {
    this.target = target;

    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BulletListActivity target = this.target;
    // A second unbind throws, because the first one sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerBar = null;
    target.rcvList = null;
    target.emptyView = null;
    target.refresh = null;
  }
}
