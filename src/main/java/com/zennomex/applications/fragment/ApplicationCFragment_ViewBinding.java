/*
 * Binds the views of ApplicationCFragment's layout into its fields and wires three text views to
 * its click handlers. The constructor looks up each view under the given source by id, with Utils
 * raising an error if a required view is absent or of the wrong type. unbind reverses all of this.
 * The three clickable views are kept in fields so unbind can detach their listeners after the
 * fragment's fields are cleared, and unbind may run only once per binding.
 */
package com.zennomex.applications.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applications.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ApplicationCFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private ApplicationCFragment target;

  /**
   * This field and the next two hold the close, edit and finish views, whose click listeners
   * unbind must detach.
   */
  private View view2131493215;

  private View view2131493228;

  private View view2131493229;

  @UiThread
  public ApplicationCFragment_ViewBinding(final ApplicationCFragment target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is not found, naming both the
    // field and the method that need the view.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onCloseClick'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    view2131493215 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap calls onCloseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onEditClick'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    view2131493228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onFinishClick'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    view2131493229 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClick();
      }
    });
    // Views with no click handler are found and type-checked in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.ctllBar = Utils.findRequiredViewAsType(source, R.id.ctll_bar, "field 'ctllBar'", CollapsingToolbarLayout.class);
    target.tabMenu = Utils.findRequiredViewAsType(source, R.id.tab_menu, "field 'tabMenu'", TabLayout.class);
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
    target.rcvCommonApps = Utils.findRequiredViewAsType(source, R.id.rcv_common_app, "field 'rcvCommonApps'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationCFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClose = null;
    target.tvEdit = null;
    target.tvFinish = null;
    target.tvTitle = null;
    target.appBarLayout = null;
    target.ctllBar = null;
    target.tabMenu = null;
    target.rcvApps = null;
    target.rcvCommonApps = null;
    target.smartRefreshLayout = null;

    // Listeners are removed last, through the stored views, because the fragment's own fields for
    // these views were already nulled above.
    view2131493215.setOnClickListener(null);
    view2131493215 = null;
    view2131493228.setOnClickListener(null);
    view2131493228 = null;
    view2131493229.setOnClickListener(null);
    view2131493229 = null;
  }
}
