/*
 * Binds the search screen's four views into the activity's fields by ID and clears them on unbind.
 * Each lookup fails fast on a missing or wrongly typed view, and unbind works only once.
 */
package com.zennomex.messages.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.EmptyView;
import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.messages.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChannelMsgSearchActivity_ViewBinding implements Unbinder {
  private ChannelMsgSearchActivity target;

  @UiThread
  public ChannelMsgSearchActivity_ViewBinding(ChannelMsgSearchActivity target) {
    // The decor view is the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelMsgSearchActivity_ViewBinding(ChannelMsgSearchActivity target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.rcvChannelList = Utils.findRequiredViewAsType(source, R.id.rcv_channel_list, "field 'rcvChannelList'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refresh'", SmartRefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelMsgSearchActivity target = this.target;
    // A second unbind throws instead of passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.rcvChannelList = null;
    target.refresh = null;
    target.emptyView = null;
  }
}
