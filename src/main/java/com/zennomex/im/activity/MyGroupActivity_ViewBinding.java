/*
 * Fills MyGroupActivity's five view fields by looking up their ids in a view tree, and clears them
 * again in unbind. The one-argument constructor searches the window's decor view, so the
 * activity's content must already be set when it runs.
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

public class MyGroupActivity_ViewBinding implements Unbinder {
  private MyGroupActivity target;

  @UiThread
  public MyGroupActivity_ViewBinding(MyGroupActivity target) {
    // Searches the whole window, so it finds the views only after the layout has been inflated
    // into it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGroupActivity_ViewBinding(MyGroupActivity target, View source) {
    this.target = target;

    // Each lookup is required. A missing id throws, and the message names the field, so a layout
    // that lacks one of these views fails at bind time.
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.viewBorder = Utils.findRequiredView(source, R.id.border, "field 'viewBorder'");
    target.viewBottom = Utils.findRequiredView(source, R.id.bottom, "field 'viewBottom'");
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupActivity target = this.target;
    // unbind works once: the target is cleared first, so a second call throws instead of nulling
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcvList = null;
    target.viewBorder = null;
    target.viewBottom = null;
    target.headerBar = null;
    target.emptyView = null;
  }
}
