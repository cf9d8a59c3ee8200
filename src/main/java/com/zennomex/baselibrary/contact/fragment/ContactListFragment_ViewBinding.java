/*
 * ButterKnife binding for ContactListFragment: it fills the fragment's view fields from the
 * inflated layout and attaches debounced click listeners that call onCheckAllClick and
 * onRltSearch. A required view that is missing from the layout makes the constructor throw. unbind
 * reverses all of it.
 */
package com.zennomex.baselibrary.contact.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.R;
import com.zennomex.baselibrary.widget.HeaderBar;

public class ContactListFragment_ViewBinding implements Unbinder {
  private ContactListFragment target;

  /**
   * The listener-bearing views are kept so that unbind can detach their listeners.
   */
  private View ckbAllView;

  private View rltSearchView;

  @UiThread
  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    View view;
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.hscrollview_contact_nav, "field 'horizontalScrollView'", HorizontalScrollView.class);
    target.headerBar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headerBar'", HeaderBar.class);
    target.lytNavContainer = Utils.findRequiredViewAsType(source, R.id.lyt_nav_container, "field 'lytNavContainer'", LinearLayout.class);
    target.rcvList = Utils.findRequiredViewAsType(source, R.id.rcv_list, "field 'rcvList'", RecyclerView.class);
    // The select-all check box serves as both a field and a click target, so it is looked up once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.ckb, "field 'ckbAll' and method 'onCheckAllClick'");
    target.ckbAll = Utils.castView(view, R.id.ckb, "field 'ckbAll'", CheckBox.class);
    ckbAllView = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap toggles select-all only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_search, "method 'onRltSearch'");
    rltSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRltSearch(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.horizontalScrollView = null;
    target.headerBar = null;
    target.lytNavContainer = null;
    target.rcvList = null;
    target.ckbAll = null;

    ckbAllView.setOnClickListener(null);
    ckbAllView = null;
    rltSearchView.setOnClickListener(null);
    rltSearchView = null;
  }
}
