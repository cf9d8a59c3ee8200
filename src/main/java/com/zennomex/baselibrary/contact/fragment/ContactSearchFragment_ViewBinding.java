/*
 * ButterKnife binding for ContactSearchFragment: it fills the search bar, list and header fields
 * from the inflated layout, with no click handlers. unbind clears them.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;
import com.zennomex.baselibrary.widget.SearchBar;

public class ContactSearchFragment_ViewBinding implements Unbinder {
  private ContactSearchFragment target;

  @UiThread
  public ContactSearchFragment_ViewBinding(ContactSearchFragment target, View source) {
    this.target = target;

    target.searchBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchBar'", SearchBar.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBar = null;
    target.rcvList = null;
    target.headerBar = null;
  }
}
