/*
 * Binds ApplicationFragment's header, scroll view and four pane containers into its fields, and
 * routes clicks on panes 0 and 1 to onEll0Click and onEll1Click, passing the clicked view. unbind
 * clears every field and then detaches the two stored click listeners. It throws if called a
 * second time.
 */
package com.zennomex.applications.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applications.R;
import com.zennomex.baselibrary.widget.EventLinearLayout;
import com.zennomex.baselibrary.widget.MyNestedScrollView;

public class ApplicationFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, and that null is the check against a second unbind.
   */
  private ApplicationFragment target;

  /**
   * This field and the next hold the pane 0 and pane 1 containers, kept only so unbind can remove
   * their listeners.
   */
  private View view2131492956;

  private View view2131492957;

  @UiThread
  public ApplicationFragment_ViewBinding(final ApplicationFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup throws if its id is missing from source, so the layout must declare all eight
    // ids.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.ell_0, "field 'ell0' and method 'onEll0Click'");
    target.ell0 = Utils.castView(view, R.id.ell_0, "field 'ell0'", EventLinearLayout.class);
    view2131492956 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded; the handlers accept it but do not read it.
        target.onEll0Click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ell_1, "field 'ell1' and method 'onEll1Click'");
    target.ell1 = Utils.castView(view, R.id.ell_1, "field 'ell1'", EventLinearLayout.class);
    view2131492957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEll1Click(p0);
      }
    });
    // Panes 2 and 3 get no click handler, so clicking them does not expand them.
    target.ell2 = Utils.findRequiredViewAsType(source, R.id.ell_2, "field 'ell2'", EventLinearLayout.class);
    target.ell3 = Utils.findRequiredViewAsType(source, R.id.ell_3, "field 'ell3'", EventLinearLayout.class);
    target.rltBar = Utils.findRequiredViewAsType(source, R.id.rlt_bar, "field 'rltBar'", RelativeLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.ctb_header, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.nsv = Utils.findRequiredViewAsType(source, R.id.nsv, "field 'nsv'", MyNestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.ell0 = null;
    target.ell1 = null;
    target.ell2 = null;
    target.ell3 = null;
    target.rltBar = null;
    target.collapsingToolbarLayout = null;
    target.nsv = null;

    // Listeners are detached through the stored views because the fragment's fields were already
    // nulled above.
    view2131492956.setOnClickListener(null);
    view2131492956 = null;
    view2131492957.setOnClickListener(null);
    view2131492957 = null;
  }
}
