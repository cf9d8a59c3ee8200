/*
 * Looks up the activity's list view and refresh layout by id under a root view, the window's decor
 * view by default, and assigns them to its fields; unbind clears those fields and forgets the
 * activity.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgRecordActivity_ViewBinding implements Unbinder {
  private MsgRecordActivity target;

  @UiThread
  public MsgRecordActivity_ViewBinding(MsgRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgRecordActivity_ViewBinding(MsgRecordActivity target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.him_list, "field 'mList'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgRecordActivity target = this.target;
    // A second unbind throws, since the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.refreshLayout = null;
  }
}
