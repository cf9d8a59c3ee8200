/*
 * Fills the border and list fields of a ReadListFragment from its root view and throws if either
 * is absent. unbind clears them again and throws if it is called twice.
 */
package com.zennomex.im.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;

public class ReadListFragment_ViewBinding implements Unbinder {
  private ReadListFragment target;

  @UiThread
  public ReadListFragment_ViewBinding(ReadListFragment target, View source) {
    this.target = target;

    target.border = Utils.findRequiredView(source, R.id.border, "field 'border'");
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied before this.target is nulled so that the fragment's fields can still be cleared.
    ReadListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.border = null;
    target.rcvList = null;
  }
}
