/*
 * Connects MsgFileSearchActivity's search bar, list, empty view and refresh layout fields to their
 * views by id, and clears them on unbind. findRequiredViewAsType looks up each view in the given
 * root and casts it to the field's type.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgFileSearchActivity_ViewBinding implements Unbinder {
  private MsgFileSearchActivity target;

  @UiThread
  public MsgFileSearchActivity_ViewBinding(MsgFileSearchActivity target) {
    // Uses the activity's decor view as the root, so all four views must be present in its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgFileSearchActivity_ViewBinding(MsgFileSearchActivity target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFileSearchActivity target = this.target;
    // Unbinding twice throws, since target is nulled on the first call; the fields are then nulled
    // so the activity stops holding its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.rcvList = null;
    target.emptyView = null;
    target.refreshLayout = null;
  }
}
