/*
 * Binds DownloadFragment's list and update-all button into its fields, and routes button clicks,
 * debounced, to onUpdateAll. unbind nulls both fields and then detaches the listener kept in
 * view2131493253. A second unbind throws.
 */
package com.zennomex.applications.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.applications.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeat call is detected.
   */
  private DownloadFragment target;

  private View view2131493253;

  @UiThread
  public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_update_all, "field 'tvUpdateAll' and method 'onUpdateAll'");
    target.tvUpdateAll = Utils.castView(view, R.id.tv_update_all, "field 'tvUpdateAll'", TextView.class);
    // The button is kept so unbind can remove its listener after the fragment's field is cleared.
    view2131493253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateAll();
      }
    });
    // The list gets no click binding here; item clicks reach the fragment through the adapter's
    // listener instead.
    target.rcvApps = Utils.findRequiredViewAsType(source, R.id.rcv_apps, "field 'rcvApps'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateAll = null;
    target.rcvApps = null;

    view2131493253.setOnClickListener(null);
    view2131493253 = null;
  }
}
