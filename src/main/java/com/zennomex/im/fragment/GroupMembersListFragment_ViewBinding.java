/*
 * Binds the views of a group member list screen onto the fields of a GroupMembersListFragment and
 * wires two click handlers to its methods. The constructor looks up every view in the given root
 * and throws if one is absent. unbind reverses this by clearing the fragment's fields and
 * detaching the listeners, and it may run only once.
 */
package com.zennomex.im.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SearchBar;
import com.zennomex.baselibrary.widget.SideBarView;
import com.zennomex.im.R;

public class GroupMembersListFragment_ViewBinding implements Unbinder {
  private GroupMembersListFragment target;

  /**
   * Kept so that unbind can remove the click listener set on the select-all row.
   */
  private View view2131493211;

  private View view2131493355;

  @UiThread
  public GroupMembersListFragment_ViewBinding(final GroupMembersListFragment target, View source) {
    this.target = target;

    View view;
    target.sideBarView = Utils.findRequiredViewAsType(source, R.id.slide_bar, "field 'sideBarView'", SideBarView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.rltBottom = Utils.findRequiredViewAsType(source, R.id.rlt_bottom, "field 'rltBottom'", RelativeLayout.class);
    target.tvHasSelected = Utils.findRequiredViewAsType(source, R.id.tv_has_selected, "field 'tvHasSelected'", TextView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    // Looked up once as a plain View because the same view both fills the rltAll field and carries
    // the onRltAllClick listener.
    view = Utils.findRequiredView(source, R.id.rlt_all, "field 'rltAll' and method 'onRltAllClick'");
    target.rltAll = Utils.castView(view, R.id.rlt_all, "field 'rltAll'", RelativeLayout.class);
    view2131493211 = view;
    // A debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRltAllClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOKClick'");
    view2131493355 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled, and a second call
    // finds null and throws.
    GroupMembersListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sideBarView = null;
    target.tvTip = null;
    target.rcvList = null;
    target.rltBottom = null;
    target.tvHasSelected = null;
    target.searchBar = null;
    target.rltAll = null;

    // Removing the listeners releases the anonymous classes that capture the fragment, so the
    // views no longer reference it.
    view2131493211.setOnClickListener(null);
    view2131493211 = null;
    view2131493355.setOnClickListener(null);
    view2131493355 = null;
  }
}
