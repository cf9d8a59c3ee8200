/*
 * Connects PrivateInfoActivity's views and click handlers to the inflated layout and undoes that
 * connection in unbind. The constructor finds each required view under the source view and assigns
 * the activity's fields. It keeps the three clickable views, so unbind can detach their listeners
 * after the fields are cleared.
 */
package com.zennomex.im.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennomex.baselibrary.widget.SwitchView;
import com.zennomex.im.R;

public class PrivateInfoActivity_ViewBinding implements Unbinder {
  private PrivateInfoActivity target;

  private View ivImageClickView;
  private View ivGroupAddClickView;
  private View rltSearchHistoryClickView;

  @UiThread
  public PrivateInfoActivity_ViewBinding(PrivateInfoActivity target) {
    // The window's decor view is the lookup root, so the layout must already be inflated into the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateInfoActivity_ViewBinding(final PrivateInfoActivity target, View source) {
    this.target = target;

    View view;
    // iv_image is both a field and a click target, so one lookup serves the cast and the listener.
    view = Utils.findRequiredView(source, R.id.iv_image, "field 'ivImage' and method 'onUserClick'");
    target.ivImage = Utils.castView(view, R.id.iv_image, "field 'ivImage'", ImageView.class);
    ivImageClickView = view;
    // DebouncingOnClickListener ignores clicks that come too soon after one it has just handled,
    // then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onUserClick(clicked);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.switchNoDisturb = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb, "field 'switchNoDisturb'", SwitchView.class);
    target.switchTop = Utils.findRequiredViewAsType(source, R.id.switch_top, "field 'switchTop'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.iv_group_add, "method 'onGroupAdd'");
    ivGroupAddClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGroupAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlt_search_history, "method 'onRltSearchHistory'");
    rltSearchHistoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRltSearchHistory(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateInfoActivity target = this.target;
    // A second call throws instead of clearing again; target is set to null first so that this
    // check holds on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
    target.tvName = null;
    target.switchNoDisturb = null;
    target.switchTop = null;

    // Removing the listeners drops the anonymous handlers that still refer to the activity.
    ivImageClickView.setOnClickListener(null);
    ivImageClickView = null;
    ivGroupAddClickView.setOnClickListener(null);
    ivGroupAddClickView = null;
    rltSearchHistoryClickView.setOnClickListener(null);
    rltSearchHistoryClickView = null;
  }
}
